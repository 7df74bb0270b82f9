/*
 * Drives a 512-address DMX output interface reached over a virtual serial port, and acts both as
 * the hardware interface and as its single plugin. Each request (hardware check, info, single or
 * block write, single or block read) builds its command bytes under m_SyncRequest and queues an
 * ExpectedAnswer under m_SyncAnswerMessage. It then writes the command and waits on m_RequestWait
 * until the serial receive callback fills that answer or ten seconds pass. parseReceivedBytes
 * matches incoming bytes to queued answers strictly in queue order, so replies must come back in
 * the order the requests were written. Confirmed values land in the shared m_ArrayPluginValues
 * cache and are reported to the plugged universe and to feedback listeners; the status becomes 4
 * when the port reports open and 5 only after a successful hardware check.
 */
package RalvaVex;

import GUIDPackage.HardwareGUID;

import LiveCommSerial.CommSerialPortConnection;
import LiveCommSerial.CommSerialPortEvent;
import LiveCommSerial.CommSerialPortEventListener;
import LiveCommSerial.CommSerialPortException;

import java.awt.Frame;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Plays three roles at once: the hardware interface, the plugin that getDMXHardwarePlugin returns
 * for every index, and the serial-port listener that connect registers on the port object.
 */
public class DMX4All_StageProfiUSBDMXInterface implements DMXHardwareInterface, DMXHardwarePluginInterface, CommSerialPortEventListener {
    /** Interface of a DMX4ALL StageProfi USB DMX interface.
     */

    
    /* DebugInformation */
    private boolean m_DebugOn;
    /**
     * Failure messages such as time-outs and wrong answers print when either this flag or
     * m_DebugOn is set; success traces print only with m_DebugOn.
     */
    private boolean m_DebugFailureOn;
    /** Logos */
    private ImageIcon     m_IconInterface;
    /**
     * Both icons are loaded from classpath resources in initMembers and set to null by close,
     * after which the icon getters return null.
     */
    private ImageIcon     m_IconLogo;
    

    /** Interface parameters.
     */
    public static final int CONNECTION_TYPE = 1;
    public static final int ADDRESS_FIRST   = 0;
    /**
     * Zero-based address range 0..511. The request methods clamp or reject addresses against these
     * bounds, and both value arrays are sized ADDRESS_LAST + 1 = 512.
     */
    public static final int ADDRESS_LAST    = 512 - 1;
    
    /* Charset of the text commands and answers. */
    private static Charset s_Charset = Charset.forName("ISO-8859-15");

    /** Interface object & methods. */
    public DMX4All_StageProfiUSBDMXInterface() {
        
        // All state, including the GUID and both 512-entry value arrays, is prepared here; the
        // serial connection object itself is only created later, by connect.
        initMembers();
        
    }
    /** Init members.
     * 
     */
    private void initMembers() {
        
        // Each new object gets its own unique ID; setID may replace it later.
        m_ID = HardwareGUID.getUID();
        m_ExpectedAnswers    = new ArrayList();
        m_PluggedUniverse  = null;
        m_ActualAnswer       = null;
        
        // Both arrays are indexed by zero-based address. m_ArrayPluginValues caches the values the
        // hardware confirmed or returned, and m_ArrayAllNewValues holds the snapshot of caller
        // values currently being sent.
        m_ArrayPluginValues  = new int[ADDRESS_LAST+1];
        m_ArrayAllNewValues  = new int[ADDRESS_LAST+1];
        
        m_DMXHardwareFeedbackInterfaces = new ArrayList();
        
        m_DebugOn = false;
        m_DebugFailureOn = false;
        
        // Starts at 230400, one of the three rates setComm_BaudRate accepts; connect overwrites it
        // with the rate in its parameter string.
        m_CommBaudrate        = 230400;
        // Status 2 is the same value that disconnect and a closed-port event set; getIsConnected
        // reports true only for status 5.
        m_ConnectionStatus    = 2;
        
        // checkOS runs when the static flag is -1 (not yet checked, or unidentified) or 0 (Windows
        // name not matched), so those cases are checked again by each new object. Any other flag
        // value is kept.
        if (s_OSFlag <= 0) {
            DMX4All_StageProfiUSBDMXInterface.checkOS();
        }
        
        /* Logos at USBUniverseOut */
        m_IconInterface  = new ImageIcon(getClass().getResource("/Image/Interface.png")); 
        // getResource returns null for a resource missing from the classpath, and the ImageIcon
        // URL constructor then throws, so both images must be packaged under /Image.
        m_IconLogo       = new ImageIcon(getClass().getResource("/Image/Logo.gif")); 
        
    }
    /** Close hardware interface.
     * 
     */
    @Override
    public void close() {

        if (m_DebugOn) {
            System.out.println(getClass().getSimpleName() + " close");
        }

        // disconnect runs first, while the port object still exists: it clears the queued answers
        // and sets status 2. Only after that is the port itself closed.
        disconnect();
        if (m_CommSerialPortConnection != null) m_CommSerialPortConnection.close();
        
        int intOutput;
        synchronized (m_SyncDMXPlugins) {
            intOutput = 0;
        }
        // Runs once per plugin. DMXPLUGIN_COUNT is 1 and this object is its only plugin, so one
        // requestDMXPlugConnection(this, null) unplugs the universe and sends the unplug events.
        for (; intOutput < DMXPLUGIN_COUNT; intOutput++) {
            /* Disconnect all plugged inputs. */
            requestDMXPlugConnection(this, null);
        }
        
        // The dialog is closed and the listener list is emptied under the listener lock, so no
        // fire helper can copy the list partway through. Listeners get no separate close event
        // beyond the status and plug events sent above.
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            if (m_DMX4All_Configuration != null) m_DMX4All_Configuration.close();
            if (m_DMXHardwareFeedbackInterfaces != null) {
                m_DMXHardwareFeedbackInterfaces.clear();
            }
            
        }
        
        /* Vars */
        m_IconInterface  = null;
        // The icons are dropped last, so getIconInterface and getIconLogo return null after close.
        m_IconLogo       = null;
        
    }
    
    /* HardwareInterface. */
    private String m_ID;
    
    @Override
    public String getID() {
        return m_ID;
    }
    
    @Override
    public void setID(String p_ID) {
        
        // A null ID is replaced with a freshly generated one, so getID never returns null after
        // this call.
        if (p_ID == null) {
            m_ID = HardwareGUID.getUID();
        } else {
            m_ID = p_ID;
        }
        
    }
    
    /**
     * Writes nothing to the stream; the ID, the port name and the baud rate are not stored by this
     * method.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        
    }
    
    /**
     * Reads nothing, which matches writeExternal writing nothing.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        
    }
    
    @Override
    public ImageIcon getIconInterface() {
        return m_IconInterface;
    }
    
    @Override
    public ImageIcon getIconLogo() {
        return m_IconLogo;
    }
    
    /* ConfigurationDMX4All_StageProfiUSBDMXInterface. */
    private DMX4All_StageProfiUSBDMXInterface_Configuration  m_DMX4All_Configuration;
    
    @Override
    public void showConfigurationDialog(Frame p_Frame) {
        
        // The dialog is built on first use with the frame passed at that time. Later calls reuse
        // that first dialog, even when they pass a different frame.
        if (m_DMX4All_Configuration == null) {
            m_DMX4All_Configuration = new DMX4All_StageProfiUSBDMXInterface_Configuration(p_Frame, false, this, m_DebugOn);
        }

        m_DMX4All_Configuration.setVisible(true);
        // The port list is refreshed only while the status is not 5, so it is left as it is during
        // a confirmed connection.
        if (m_ConnectionStatus != 5) m_DMX4All_Configuration.refreshCommPorts();
        
    }
    
    public DMX4All_StageProfiUSBDMXInterface_Configuration getConfigurationDMX4All_StageProfiUSBDMXInterface() {
        return m_DMX4All_Configuration;
    }
    
    @Override
    public void closeConfigurationDialog() {
        
        // Only hides the dialog; the dialog's own close method is called from close().
        if (m_DMX4All_Configuration != null) m_DMX4All_Configuration.setVisible(false);
        
    }
    
    /* Hardware connection info. */
    /**
     * COMM Ports
     */
    private static ArrayList<String> s_CommPorts = new ArrayList();
    /* MainCommSerialPortConnection */
    private CommSerialPortConnection  m_CommSerialPortConnection;
    /**
     * Written only by setConnectionStatus, and read by several threads without a lock.
     */
    private int                       m_ConnectionStatus;
    /**
     * Set by setComm_Port or connect, and returned as the first part of getConnectionParameters.
     */
    private String                    m_CommPortName;
    private int                       m_CommBaudrate;
    
    public static String staticInterfaceName() {
        // The name is wrapped in HTML so that Swing labels render it in bold.
        return "<html><b>Stage-Profi MK2 USB-DMX-INTERFACE</b></html>";
    }
    
    @Override
    public String getInterfaceName() {
        return DMX4All_StageProfiUSBDMXInterface.staticInterfaceName();
    }
    
    @Override
    public String getInterfaceDescription() {
        return "<html>DMX USBPlugin via virtual CommPort<br>512 DMX addresses</html>";
    }
    
    @Override
    public int getInterfaceVersionGroup() {
        return 1;
    }
    
    public static String staticManufacturerName() {
        return "DMX4All";
    }
    
    @Override
    public String getManufacturerName() {
        return DMX4All_StageProfiUSBDMXInterface.staticManufacturerName();
    }
    
    @Override
    public String getManufacturerAddress() {
        // Returns a fixed HTML block, one line per <br>, for display in Swing components.
        return "<html><b>DMX4All</b><br>Sophienstr. 8<br>D-44791 Bochum<br>Germany<br></html>";
    }
    
    @Override
    public String getManufacturerHomepage() {
        return "<html>www.DMX4ALL.eu</html>";
    }
    
    @Override
    public int getConnectionType() {
        return DMX4All_StageProfiUSBDMXInterface.CONNECTION_TYPE;
    }
    
    @Override
    public void setComm_Port(String p_CommPort) {
        
        // Stored without any check; a later connect replaces it with the port named in its
        // parameter string.
        m_CommPortName = p_CommPort;
        
    }
    
    @Override
    public String getComm_Port() {
        return m_CommPortName;
    }
    
    @Override
    public void setComm_BaudRate(int p_BaudRate) {
        // Only 19200, 38400 and 230400 are accepted. Any other rate, for example 115200, returns
        // early and keeps the previous value. connect sets the rate from its parameter string
        // without going through this filter.
        if (p_BaudRate != 19200) {
            if (p_BaudRate != 38400) {
                if (p_BaudRate != 230400) {
                    return;
                }
            }
        }
        
        m_CommBaudrate = p_BaudRate;
    }
    
    @Override
    public int getComm_BaudRate() {
        return m_CommBaudrate;
    }
    
    @Override
    public int getComm_DataBits() {
        // connect passes the data bits, stop bits and parity code from these three fixed getters
        // straight to the serial port.
        return 8;
    }
    
    @Override
    public int getComm_StopBits() {
        return 1;
    }
    
    @Override
    public int getComm_Parity() {
        return 0;
    }
    
    @Override
    public int getAddressCount() {
        // Same count as ADDRESS_LAST + 1 and as the length of the value arrays.
        return 512;
    }
    
    /** Interface feedback
     *
     */
    private ArrayList<DMXHardwareFeedbackInterface> m_DMXHardwareFeedbackInterfaces;
    /**
     * Guards m_DMXHardwareFeedbackInterfaces. Each fire helper holds it only while copying the
     * list, never while calling a listener.
     */
    private final Object m_SyncHardwareFeedbackInterface = new Object();
    
    @Override
    public void addDMXHardwareFeedbackInterface(DMXHardwareFeedbackInterface p_DMXHardwareFeedbackInterface) {
        
        if (p_DMXHardwareFeedbackInterface == null) return;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            // A listener that is already registered is ignored, and it does not get a second
            // status event.
            if (m_DMXHardwareFeedbackInterfaces.contains(p_DMXHardwareFeedbackInterface)) return;
            
            // The current status is sent to the new listener after the lock is released, so that
            // callback runs without the listener lock held.
            m_DMXHardwareFeedbackInterfaces.add(p_DMXHardwareFeedbackInterface);
            
        }
        
        /* Send the current connection status to the new listener. */
        if (p_DMXHardwareFeedbackInterface != null) p_DMXHardwareFeedbackInterface.eventHardwareConnectionStatus(this, this, m_ConnectionStatus, this.getClass().getName() + " addDMXHardwareFeedbackInterface()");
        
    }
    
    @Override
    public void removeDMXHardwareFeedbackInterface(DMXHardwareFeedbackInterface p_DMXHardwareFeedbackInterface) {
        
        if (p_DMXHardwareFeedbackInterface == null) return;
        
        boolean boolRemoved = false;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            
            // Removing a listener sends no event, either to that listener or to any other.
            boolRemoved = m_DMXHardwareFeedbackInterfaces.remove(p_DMXHardwareFeedbackInterface);
            if (boolRemoved != true) return;
            
        }
        
    }
    
    /** DMX Plug Handling.
     * 
     */
    @Override
    public int getDMXPluginCount() {
        return DMXPLUGIN_COUNT;
    }
    
    @Override
    public String getDMXPluginInfo(DMXHardwarePluginInterface p_DMXHardwarePluginInterface) {
        
        // Any non-null plugin gets this object's own info text, because this object is the only
        // plugin.
        if (p_DMXHardwarePluginInterface == null) return "";
        return getDMXPluginInfo();
        
    }
    
    @Override
    public int getDMXPluginType(DMXHardwarePluginInterface p_DMXHardwarePluginInterface) {
        // Always 0, the type that getDMXHardwarePlugin_Output accepts.
        return 0;
    }
    
    @Override
    public boolean changeDMXPluginType(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_DMXPlugInType) {
        // Type changes through the hardware interface are refused. The plugin-side overload
        // returns true, but it also leaves the type unchanged.
        return false;
    }
    
    @Override
    public DMXHardwarePluginFeedbackInterface getDMXPluggedInUniverse(DMXHardwarePluginInterface p_DMXHardwarePluginInterface) {
        
        if (p_DMXHardwarePluginInterface == null) return null;
        // Delegates to the plugin's own getter, which for this object returns m_PluggedUniverse.
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface = p_DMXHardwarePluginInterface.getDMXPluggedInUniverse();
        return o_DMXUniverseFeedbackInterface;
        
    }
    
    @Override
    public boolean requestDMXPlugConnection(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_DMXUniverseFeedbackInterface) {
        
        if (p_DMXHardwarePluginInterface == null) return false;
        // The current universe is read through the given plugin, but the field written below
        // belongs to this object. The two agree because this object is its own single plugin.
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface = p_DMXHardwarePluginInterface.getDMXPluggedInUniverse();
        
        /* Already connected to same input. */
        if (o_DMXUniverseFeedbackInterface == p_DMXUniverseFeedbackInterface) return true;
        
        /* Unplug from the previously connected input. */
        if (o_DMXUniverseFeedbackInterface != null) o_DMXUniverseFeedbackInterface.eventPlugin(this, p_DMXHardwarePluginInterface, null);
        
        // Both locks are taken, m_SyncRequest first. A request therefore cannot be between its
        // plugged-universe check and its command building while the universe changes.
        synchronized (m_SyncRequest) {
            synchronized (m_SyncDMXPlugins) {
                
                /* Plug in the new universe. */
                m_PluggedUniverse = p_DMXUniverseFeedbackInterface;
                
            }
        }
        
        /* Notify the new connected input. */
        if (p_DMXUniverseFeedbackInterface != null) p_DMXUniverseFeedbackInterface.eventPlugin(this, p_DMXHardwarePluginInterface, p_DMXUniverseFeedbackInterface);
        
        /* Feedback interfaces */
        firePlugStatus(p_DMXHardwarePluginInterface, o_DMXUniverseFeedbackInterface, p_DMXUniverseFeedbackInterface);
        
        // Also returns true for a null universe, which unplugs; only a null plugin gives false.
        return true;
        
    }
    
    @Override
    public int[] getDMXPluginValues(DMXHardwarePluginInterface p_DMXHardwarePluginInterface) {
        // Returns the live cache array itself. Writes, reads and status changes update or zero it
        // in place, and callers see those changes.
        return m_ArrayPluginValues;
    }
    
    /** Interface configuration.
     * 
     */
    /* Connection */
    @Override
    public void setDebugOn(boolean p_DebugOn) {
        m_DebugOn = p_DebugOn;
    }
    
    @Override
    public void setDebugFailureOn(boolean p_DebugOn) {
        m_DebugFailureOn = p_DebugOn;
    }
    
    @Override
    public boolean connect(String p_ConnectionParam) {
        
        // The connection object is created once, and this object registers as its listener at that
        // time. Later connects, for example after a disconnect, reuse the same object.
        if (m_CommSerialPortConnection == null) {
            m_CommSerialPortConnection = new CommSerialPortConnection();
            m_CommSerialPortConnection.addCommSerialPortEventListener(this);
        }
        CommSerialPortConnection o_CommSerialPortConnection = m_CommSerialPortConnection;
        if (o_CommSerialPortConnection == null) return false;
        
        /* Parameters: port name; baud rate */
        String[] arrayParams = p_ConnectionParam.split(PARAM_DIVIDER);
        // Expects "port;rate": for example "COM3;230400" gives port COM3 and rate 230400. With
        // fewer than two parts the method returns false without touching the port.
        if (arrayParams.length < 2) return false;
        m_CommPortName = arrayParams[0];
        // Integer.valueOf throws NumberFormatException for a non-numeric rate, and the exception
        // propagates to the caller.
        m_CommBaudrate = Integer.valueOf(arrayParams[1]);
        
        if (m_DebugOn) System.out.println("DMX44All_StageProfiUSBDMXInterface connect() Param: Port " + m_CommPortName + "Baud " + m_CommBaudrate);
        
        // The result only tells whether the port opened. Status 4 follows from the port's open
        // event, and status 5 requires requestCheckHardware.
        boolean boolConnected = o_CommSerialPortConnection.connect(m_CommPortName, m_CommBaudrate, getComm_DataBits(), getComm_StopBits(), getComm_Parity());
        return boolConnected;
        
    }
    
    @Override
    public boolean disconnect() {
        
        // Holding m_SyncRequest keeps requests from reading the port field or building commands
        // while the port closes.
        synchronized (m_SyncRequest) {
            
            CommSerialPortConnection o_CommSerialPortConnection = m_CommSerialPortConnection;
            // If no port object was ever created, the method returns true and leaves the status
            // unchanged.
            if (o_CommSerialPortConnection == null) return true;
            if (m_DebugOn) System.out.println(this.getClass().getSimpleName() + " disconnect");
            o_CommSerialPortConnection.disconnect();
            // Queued answers are dropped without a notify. A request that is already waiting keeps
            // an unready answer and ends only through its ten-second timeout.
            synchronized (m_SyncAnswerMessage) {
                m_ExpectedAnswers.clear();
                m_ActualAnswer = null;
            }
            
        }
        
        // Setting status 2 also zeroes the value cache and notifies the listeners and the plugged
        // universe.
        setConnectionStatus(2, this.getClass().getName() + " eventCommSerialPortConnection()");
        return true;
        
    }
    
    @Override
    public boolean getIsConnected() {
        
        // Only status 5 counts as connected, and only a successful hardware check sets it.
        if (m_ConnectionStatus == 5) {
            return true;
        } else {
            return false;
        }
        
    }
    
    @Override
    public int getConnectionStatus() {
        return m_ConnectionStatus;
    }
    
    public int getConnectionStatus(DMXHardwarePluginInterface p_DMXHardwarePluginInterface) {
        // The plugin is ignored, because the single plugin shares the interface's status.
        return m_ConnectionStatus;
    }
    
    private void setConnectionStatus(int p_ConnectionStatus, String p_Remark) {
        
        // Every status change, including a repeat of the same status, clears all 512 cached values
        // before anyone is told. No value confirmed under an earlier connection is reported after
        // the change.
        m_ConnectionStatus = p_ConnectionStatus;
        int intAddress;
        for (intAddress = 0; intAddress < m_ArrayPluginValues.length; intAddress++) {
            m_ArrayPluginValues[intAddress] = 0;
        }
        
        fireConnectionStatus(p_ConnectionStatus, p_Remark);
        if (m_ConnectionStatus == 5) {
        }
        
    }
    
    @Override
    public String getConnectionParameters() {
        // Builds the same "port;rate" form that connect parses, so the result can be passed back
        // to connect. Before a port has been set, the port part is the text null.
        String stringParams = m_CommPortName + PARAM_DIVIDER + String.valueOf(m_CommBaudrate);
        return stringParams;
    }
    
    @Override
    public boolean requestCheckHardware() {
        
        boolean    boolError  = false;
        RequestTimeOut o_RequestTimeOut;
        CommSerialPortConnection o_CommSerialPortConnection;
        CommSerialPortConnection.ByteArray_Write o_SendBytes;
        
        // The port reference and the command are captured under m_SyncRequest. The timer comes
        // from the shared pool and goes back to it only through its close().
        synchronized (m_SyncRequest) {
            
            o_RequestTimeOut  = getPool_RequestTimeOut();
        
            o_CommSerialPortConnection = m_CommSerialPortConnection;
            if (o_CommSerialPortConnection == null) return false;
            if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface requestCheckHardware");
            o_SendBytes = getByteCode_CheckHardware();
            if (o_SendBytes == null) return false;
        }
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            
            // Expects an answer of exactly one byte, which must equal the end byte 71. Any other
            // byte marks the answer wrong, which ends the wait early and leads to failure in
            // parseAnswer_CheckHardware.
            o_ExpectedAnswer = new ExpectedAnswer(20, 1, (byte) 71, 1);
            m_ExpectedAnswers.add(o_ExpectedAnswer);
        
        }
        
        long longTimeUsed = 0;
        long longWaitTime = 0;
        
        try {
            // The command is written while m_RequestWait is held. The receive thread needs the
            // same monitor to deliver the answer, so its notifyAll cannot happen before this
            // thread is waiting.
            synchronized (m_RequestWait) {
                o_CommSerialPortConnection.write(o_SendBytes);
                o_RequestTimeOut.start();
                // The timed waits repeat while the answer is unready. wait() can return early,
                // because of a notify meant for another answer or a spurious wakeup, so the
                // remaining time is recomputed in milliseconds each pass.
                while (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY) {
                    longWaitTime = REQUESTTIMEOUT;
                    while ((longWaitTime > 0)  &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY)) {
                        long longWaitStart = System.nanoTime() / 1000000;
                        m_RequestWait.wait(longWaitTime);
                        longWaitTime = longWaitTime - ((System.nanoTime() / 1000000) - longWaitStart);
                    }
                    // Once 10000 ms have passed since start, the loop gives up even though the
                    // answer is still unready.
                    if (o_RequestTimeOut.isTimedOut(REQUESTTIMEOUT)) {
                        break;
                    }
                }
                // stop returns the elapsed milliseconds, and close then hands the timer back to
                // the pool.
                longTimeUsed = o_RequestTimeOut.stop();
                o_RequestTimeOut.close();
            }
            
        } catch (InterruptedException e_InterruptedException) {
            if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface requestCheckHardware InterruptedException");
            // When interrupted, the method returns with the answer still queued and without
            // returning the timer to the pool.
            return false;
        }
        
        // An elapsed time of 10000 ms or more counts as a timeout, even if the answer arrived at
        // that moment.
        if (longTimeUsed >= REQUESTTIMEOUT) {
            if (m_DebugOn  ||  m_DebugFailureOn) System.out.println("DMX4All_StageProfiUSBDMXInterface requestCheckHardware TimedOut");
            boolError = true;
        }
        
        if (boolError) {
            removeExpectedAnswer(o_ExpectedAnswer);
            // The failure is reported to the listeners and then the port disconnects; see
            // fireCheckConnectionFailed.
            fireCheckConnectionFailed(910, "Request Check Connection TimeOut");
            return false;
        }
        
        return parseAnswer_CheckHardware(o_ExpectedAnswer);
        
    }

    /**
     * A timed-out answer is removed from the queue, and dropped as the receiver's current answer.
     * Otherwise it would take the bytes meant for later requests.
     */
    private void removeExpectedAnswer(ExpectedAnswer p_ExpectedAnswer) {
        
        synchronized (m_SyncAnswerMessage) {
            m_ExpectedAnswers.remove(p_ExpectedAnswer);
            if (m_ActualAnswer == p_ExpectedAnswer) m_ActualAnswer = null;
        }
        
    }

    /**
     * ISO-8859-15 encodes each character as one byte, so this two-character command is exactly the
     * 2 bytes copied below.
     */
    private static byte[] s_Bytes_CheckHardware = "C?".getBytes(s_Charset);
    
    private CommSerialPortConnection.ByteArray_Write getByteCode_CheckHardware() {
        
        CommSerialPortConnection.ByteArray_Write o_ByteArray_Write = CommSerialPortConnection.getByteArrayWrite(2);
        byte[] o_ByteCode = o_ByteArray_Write.getByteArray();

        try {
            // If the write buffer were shorter than 2 bytes, arraycopy would throw; the catch then
            // returns null and requestCheckHardware returns false without sending.
            System.arraycopy(s_Bytes_CheckHardware, 0, o_ByteCode, 0, 2);
            return o_ByteArray_Write;
        } catch (Exception e) {
            return null;
        }
        
    }
    
    private boolean parseAnswer_CheckHardware(ExpectedAnswer p_ExpectedAnswer) {
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            o_ExpectedAnswer = p_ExpectedAnswer;
        }
        
        // The answer is read only after the wait has ended. Status OK means its single byte
        // matched the end byte.
        if ((o_ExpectedAnswer != null)  &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_OK)) {
            // Success sets status 5 before the listeners are told; this is the only place where
            // the connected state is reached.
            fireCheckConnectionSuccess();
            return true;
        } else {
            fireCheckConnectionFailed(951, "<html>Wrong Hardware Answer<br> (request Check Hardware) -> <br></html>");
            return false;
        }
        
    }
    
    private void fireCheckConnectionFailed(int p_ExceptionType, String p_Remark) {
        
        if (m_DebugOn  ||  m_DebugFailureOn) System.out.println(this.getClass().getSimpleName() + " fireCheckConnectionFailed" + " -> disconnect");
        ArrayList<DMXHardwareFeedbackInterface> o_DMXHardwareFeedbackInterfaces;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            // With no listener registered, the method returns here, before disconnect, so in that
            // case the port stays open.
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            if (m_DMXHardwareFeedbackInterfaces.size() <= 0) return;
            
            // Listeners are copied under the lock and called outside it. A listener can then add
            // or remove listeners from its callback without changing the list being walked.
            o_DMXHardwareFeedbackInterfaces = new ArrayList(m_DMXHardwareFeedbackInterfaces.size());
            o_DMXHardwareFeedbackInterfaces.addAll(m_DMXHardwareFeedbackInterfaces);
            
        }
        
        DMXHardwareFeedbackInterface o_DMXHardwareFeedbackInterface;
        
        int intInterface;
        for (intInterface = 0; intInterface < o_DMXHardwareFeedbackInterfaces.size(); intInterface++) {
            o_DMXHardwareFeedbackInterface = o_DMXHardwareFeedbackInterfaces.get(intInterface);
            // Each listener gets a failed-check event and then an exception event, both carrying
            // the remark.
            o_DMXHardwareFeedbackInterface.eventHardwareCheck(this, false, p_Remark);
            o_DMXHardwareFeedbackInterface.eventHardwareException(this, 910, p_Remark);
        }
        o_DMXHardwareFeedbackInterfaces.clear();
        
        // disconnect clears the pending answers and sets status 2.
        disconnect();
        
    }
    
    private void fireCheckConnectionSuccess() {
        
        if (m_DebugOn) System.out.println(this.getClass().getSimpleName() + " fireCheckConnectionSuccess");
        // The status is set before the listener check, so it becomes 5 even when no listener is
        // registered.
        setConnectionStatus(5, this.getClass().getName() + " fireCheckConnectionSuccess()");
        
        ArrayList<DMXHardwareFeedbackInterface> o_DMXHardwareFeedbackInterfaces;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            if (m_DMXHardwareFeedbackInterfaces.size() <= 0) return;
            
            o_DMXHardwareFeedbackInterfaces = new ArrayList(m_DMXHardwareFeedbackInterfaces.size());
            o_DMXHardwareFeedbackInterfaces.addAll(m_DMXHardwareFeedbackInterfaces);
            
        }
        
        DMXHardwareFeedbackInterface o_DMXHardwareFeedbackInterface;
        
        int intInterface;
        for (intInterface = 0; intInterface < o_DMXHardwareFeedbackInterfaces.size(); intInterface++) {
            o_DMXHardwareFeedbackInterface = o_DMXHardwareFeedbackInterfaces.get(intInterface);
            o_DMXHardwareFeedbackInterface.eventHardwareCheck(this, true, "");
        }
        o_DMXHardwareFeedbackInterfaces.clear();
        
    }
    
    @Override
    public boolean requestHardwareInfo() {
        
        boolean    boolError  = false;
        RequestTimeOut   o_RequestTimeOut            = getPool_RequestTimeOut();
        CommSerialPortConnection   o_CommSerialPortConnection;
        CommSerialPortConnection.ByteArray_Write   o_SendBytes;
        byte[] lastChars;
        
        synchronized (m_SyncRequest) {
            o_CommSerialPortConnection = m_CommSerialPortConnection;
            if (o_CommSerialPortConnection == null) return false;
            if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface requestHardwareInfo");
            o_SendBytes = getByteCode_HardwareInfo();
            if (o_SendBytes == null) return false;
            // The one-byte encoding of a line feed, used below as the end marker.
            lastChars = "\n".getBytes(s_Charset);
        }
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            
            /* Answer ends after the 7th line feed. */
            o_ExpectedAnswer = new ExpectedAnswer(10, -1, lastChars[0], 7);
            // Length -1 selects the counting mode of parseBytes, which collects bytes across as
            // many receive chunks as needed until the marker count is reached.
            m_ExpectedAnswers.add(o_ExpectedAnswer);
        
        }
        
        long longTimeUsed = 0;
        long longWaitTime = 0;
        
        try {
            synchronized (m_RequestWait) {
                // Uses the same write-then-wait pattern as requestCheckHardware: the write happens
                // under m_RequestWait, so the receiver's notify cannot come first.
                o_CommSerialPortConnection.write(o_SendBytes);
                o_RequestTimeOut.start();
                while (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY) {
                    longWaitTime = REQUESTTIMEOUT;
                    while ((longWaitTime > 0)   &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY)) {
                        long longWaitStart = System.nanoTime() / 1000000;
                        m_RequestWait.wait(longWaitTime);
                        longWaitTime = longWaitTime - ((System.nanoTime() / 1000000) - longWaitStart);
                    }
                    if (o_RequestTimeOut.isTimedOut(REQUESTTIMEOUT)) {
                        break;
                    }
                }
                longTimeUsed = o_RequestTimeOut.stop();
                o_RequestTimeOut.close();
            }
            
        } catch (InterruptedException e_InterruptedException) {
            return false;
        }
        
        // A timeout removes the queued answer, reports code 952 and disconnects through
        // fireHardwareInfoFailed.
        if (longTimeUsed >= REQUESTTIMEOUT) boolError = true;
        if (boolError                     ) {
            removeExpectedAnswer(o_ExpectedAnswer);
            fireHardwareInfoFailed(952, "HardwareInfo request timeout");
            return false;
        }
        
        return parseAnswer_HardwareInfo(o_ExpectedAnswer);
        
    }
    
    /**
     * A single-character command, one byte in ISO-8859-15.
     */
    private static byte[] s_Bytes_HardwareInfo = "I".getBytes(s_Charset);
    
    private CommSerialPortConnection.ByteArray_Write getByteCode_HardwareInfo() {
        
        CommSerialPortConnection.ByteArray_Write o_ByteArray_Write = CommSerialPortConnection.getByteArrayWrite(1);
        byte[] o_ByteCode = o_ByteArray_Write.getByteArray();
        
        try {
            System.arraycopy(s_Bytes_HardwareInfo, 0, o_ByteCode, 0, 1);
            return o_ByteArray_Write;
        } catch (Exception e) {
            return null;
        }
        
    }
    
    private boolean parseAnswer_HardwareInfo(ExpectedAnswer p_ExpectedAnswer) {
        
        // Status OK means all seven line feeds have been received.
        if ((p_ExpectedAnswer != null)  &&  (p_ExpectedAnswer.getAnswerStatus() == ANSWER_OK)) {
            String stringHardwareInfo = p_ExpectedAnswer.getAnswerStringHTML();
            
            // The reply text must also contain the marker word checked here, compared in lower
            // case. Otherwise the device counts as different hardware, and the failure path
            // disconnects.
            if (!stringHardwareInfo.toLowerCase().contains("stage")) {
                fireHardwareInfoFailed(951, "<html>Wrong Hardware Answer<br> (request HardwareInfo) -> <br></html>");
                return false;
            }
            
            // Listeners receive the reply as HTML, with line feeds turned into <br>.
            fireHardwareInfoSuccess(p_ExpectedAnswer.getAnswerStringHTML());
            return true;
        } else {
            fireHardwareInfoFailed(951, "<html>Wrong Hardware Answer<br> (request HardwareInfo) -> <br></html>");
            return false;
        }
        
    }
    
    private void fireHardwareInfoFailed(int p_ExceptionType, String p_Remark) {
        
        if (m_DebugOn  ||  m_DebugFailureOn) System.out.println(this.getClass().getSimpleName() + " fireHardwareInfoFailed" + " -> disconnect");
        ArrayList<DMXHardwareFeedbackInterface> o_DMXHardwareFeedbackInterfaces;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            // As in fireCheckConnectionFailed, no registered listener means the method returns
            // before disconnect.
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            if (m_DMXHardwareFeedbackInterfaces.size() <= 0) return;
            
            o_DMXHardwareFeedbackInterfaces = new ArrayList(m_DMXHardwareFeedbackInterfaces.size());
            o_DMXHardwareFeedbackInterfaces.addAll(m_DMXHardwareFeedbackInterfaces);
            
        }
        
        DMXHardwareFeedbackInterface o_DMXHardwareFeedbackInterface;
        
        int intInterface;
        for (intInterface = 0; intInterface < o_DMXHardwareFeedbackInterfaces.size(); intInterface++) {
            o_DMXHardwareFeedbackInterface = o_DMXHardwareFeedbackInterfaces.get(intInterface);
            // Each listener gets the caller's code, 951 for a wrong answer or 952 for a timeout.
            o_DMXHardwareFeedbackInterface.eventHardwareException(this, p_ExceptionType, p_Remark);
        }
        o_DMXHardwareFeedbackInterfaces.clear();
        
        disconnect();
        
    }
    
    private void fireHardwareInfoSuccess(String p_Info) {
        
        ArrayList<DMXHardwareFeedbackInterface> o_DMXHardwareFeedbackInterfaces;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            // The info goes only to the hardware listeners, and the connection status does not
            // change.
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            if (m_DMXHardwareFeedbackInterfaces.size() <= 0) return;
            
            o_DMXHardwareFeedbackInterfaces = new ArrayList(m_DMXHardwareFeedbackInterfaces.size());
            o_DMXHardwareFeedbackInterfaces.addAll(m_DMXHardwareFeedbackInterfaces);
            
        }
        
        DMXHardwareFeedbackInterface o_DMXHardwareFeedbackInterface;
        
        int intInterface;
        for (intInterface = 0; intInterface < o_DMXHardwareFeedbackInterfaces.size(); intInterface++) {
            o_DMXHardwareFeedbackInterface = o_DMXHardwareFeedbackInterfaces.get(intInterface);
            o_DMXHardwareFeedbackInterface.eventHardwareInfo(this, p_Info);
        }
        o_DMXHardwareFeedbackInterfaces.clear();
        
    }
    
    /* WriteCommand. */
    public boolean requestWriteValues(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, ArrayList<Integer> p_ChangedAddresses, int[] p_AllValues) {
        
        // The changed addresses only define a span: the first and last list entries bound it, and
        // every address in between is sent, changed or not.
        if (p_AllValues == null) return false;
        if (p_DMXHardwarePluginInterface == null) return false;
        
        int intChangedAddressCount = p_ChangedAddresses.size();
        // An empty change list succeeds at once, and nothing is sent.
        if (intChangedAddressCount <= 0) return true;
        if (m_CommSerialPortConnection == null) return false;
        
        // The caller's values are copied first, so every telegram sends the same snapshot. The
        // buffer grows if the caller's array is longer than it.
        if ((m_ArrayAllNewValues == null)  ||  (m_ArrayAllNewValues.length < p_AllValues.length)) {
            m_ArrayAllNewValues = new int[p_AllValues.length];
        }
        System.arraycopy(p_AllValues, 0, m_ArrayAllNewValues, 0, p_AllValues.length);
        
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface = getDMXPluggedInUniverse(p_DMXHardwarePluginInterface);
        // Writing requires a plugged universe; without one, nothing is sent and the method returns
        // false.
        if (o_DMXUniverseFeedbackInterface == null) return false;
        
        /* Write single onvalue to Hardware interface. */
        if (intChangedAddressCount < 0) {
            if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface requestWriteValues single value changed");
            return requestWriteValueSingle(p_DMXHardwarePluginInterface, p_ChangedAddresses.get(0), m_ArrayAllNewValues);
        }
        
        /* Write all changed onvalues to Hardware interface. */
        if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface requestWriteValues multiple values changed");
        
        int intTelegram;
        int intCommandCount = 0;
        int intStartAddress = 0;
        int intEndAddress = 0;
        // Example: a first entry of 10 and a last entry of 600 are clamped to the span 10..511.
        int intHighestChangedAddress = p_ChangedAddresses.get(p_ChangedAddresses.size() - 1);
        int intLowestChangedAddress  = p_ChangedAddresses.get(0                         );
        if (intLowestChangedAddress  < ADDRESS_FIRST) intLowestChangedAddress  = ADDRESS_FIRST;
        if (intLowestChangedAddress  > ADDRESS_LAST) intLowestChangedAddress  = ADDRESS_LAST;
        if (intHighestChangedAddress < ADDRESS_FIRST) intHighestChangedAddress = ADDRESS_FIRST;
        if (intHighestChangedAddress > ADDRESS_LAST) intHighestChangedAddress = ADDRESS_LAST;
        // If the last entry is lower than the first, the two are swapped so the span still runs
        // from low to high.
        if (intHighestChangedAddress < intLowestChangedAddress) {
            intStartAddress = intLowestChangedAddress;
            intLowestChangedAddress  = intHighestChangedAddress;
            intHighestChangedAddress = intStartAddress;
        }
        // Example: the span 0..511 covers 512 addresses, which is more than 504, so three
        // telegrams follow.
        intChangedAddressCount = intHighestChangedAddress - intLowestChangedAddress + 1;
        /* Split into telegrams of at most 252 addresses. */
        if (intChangedAddressCount > 504) {
            // Each full telegram covers start..start+251, which is 252 addresses.
            intCommandCount = 3;
            intStartAddress = intLowestChangedAddress;
            intEndAddress = intLowestChangedAddress + 251;
        } else if (intChangedAddressCount > 251) {
            // Example: the span 0..299 covers 300 addresses and gives two telegrams, 0..251 and
            // 252..299.
            intCommandCount = 2;
            intStartAddress = intLowestChangedAddress;
            intEndAddress = intLowestChangedAddress + 251;
        } else {
            intCommandCount = 1;
            intStartAddress = intLowestChangedAddress;
            intEndAddress = intHighestChangedAddress;
        }
        // Trace for 0..511: the first telegram is 0..251, then start 252 and end 503, then start
        // 504 with end 755, which is clamped to 511.
        for (intTelegram = 0; intTelegram < intCommandCount; intTelegram++) {
        
            if (intEndAddress > intHighestChangedAddress) intEndAddress = intHighestChangedAddress;
            // The first failing telegram stops the loop with false. Telegrams already confirmed
            // keep their values in the cache.
            if (requestWriteValuesMultiple(p_DMXHardwarePluginInterface, intStartAddress, intEndAddress, m_ArrayAllNewValues) != true) return false;
            intStartAddress = intEndAddress + 1;
            intEndAddress = intStartAddress + 251;
        
        }
        
        return true;
        
    }
    
    public boolean requestWriteValueSingle(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ChangedAddress, int[] p_AllValues) {
        
        if (p_DMXHardwarePluginInterface == null) return false;
        
        boolean    boolError  = false;
        RequestTimeOut   o_RequestTimeOut            = getPool_RequestTimeOut();
        CommSerialPortConnection   o_CommSerialPortConnection;
        CommSerialPortConnection.ByteArray_Write  o_SendBytes;
        
        synchronized (m_SyncRequest) {
            o_CommSerialPortConnection = m_CommSerialPortConnection;
            if (o_CommSerialPortConnection == null) return false;
            
            DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface = getDMXPluggedInUniverse(p_DMXHardwarePluginInterface);
            if (o_DMXUniverseFeedbackInterface == null) return false;
            
            // The builder returns null for an address outside 0..511, so the request returns false
            // without sending.
            o_SendBytes = getByteCode_WriteValueSingle(p_ChangedAddress, p_AllValues);
            if (o_SendBytes == null) return false;
        }
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            // Expects a one-byte answer equal to the end byte 71.
            o_ExpectedAnswer = new ExpectedAnswer(2, 1, (byte) 71, 1);
            m_ExpectedAnswers.add(o_ExpectedAnswer);
        }
        
        long longTimeUsed         = 0;
        long longWaitTime         = 0;
        
        try {
            synchronized (m_RequestWait) {
                o_CommSerialPortConnection.write(o_SendBytes);
                o_RequestTimeOut.start();
                while (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY) {
                    longWaitTime = REQUESTTIMEOUT;
                    while ((longWaitTime > 0)   &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY)) {
                        long longWaitStart = System.nanoTime() / 1000000;
                        m_RequestWait.wait(longWaitTime);
                        longWaitTime = longWaitTime - ((System.nanoTime() / 1000000) - longWaitStart);
                    }
                    if (o_RequestTimeOut.isTimedOut(REQUESTTIMEOUT)) {
                        break;
                    }
                }
                longTimeUsed = o_RequestTimeOut.stop();
                o_RequestTimeOut.close();
            }
            
        } catch (InterruptedException e_InterruptedException) {
            return false;
        }
        
        // A timeout removes the queued answer and reports code 952 to the plugged universe.
        if (longTimeUsed >= REQUESTTIMEOUT) boolError = true;
        if (boolError                     ) {
            removeExpectedAnswer(o_ExpectedAnswer);
            fireWriteValuesFailed(this, 952, "Write Values timeout");
            return false;
        }
        
        return parseAnswer_WriteValueSingle(o_ExpectedAnswer, p_DMXHardwarePluginInterface, p_ChangedAddress, p_AllValues);
        
    }
    
    private CommSerialPortConnection.ByteArray_Write getByteCode_WriteValueSingle(int p_Address, int[] p_AllValuesWrite) {
        
        if (p_Address < ADDRESS_FIRST) return null;
        if (p_Address > ADDRESS_LAST) return null;
        
        CommSerialPortConnection.ByteArray_Write    o_ByteArray_Write = CommSerialPortConnection.getByteArrayWrite(8);
        byte[] o_ByteCode = o_ByteArray_Write.getByteArray();
        
        // Address and value are padded to three digits by prefixing zeros and keeping the last
        // three characters. Address 7 with value 255 gives "C007L255", 8 bytes.
        String  stringAddress  = "000" + String.valueOf(p_Address);
        stringAddress    = stringAddress.substring(stringAddress.length() - 3, stringAddress.length());
        String  stringValue    = "000" + String.valueOf(p_AllValuesWrite[p_Address]);
        stringValue    = stringValue.substring(stringValue.length() - 3, stringValue.length());
        String  stringWrite    = "C" + stringAddress + "L" + stringValue;
        
        try {
            // Copies exactly 8 bytes; in ISO-8859-15 each character is one byte.
            System.arraycopy(stringWrite.getBytes(s_Charset), 0, o_ByteCode, 0, 8);
            return o_ByteArray_Write;
        } catch (Exception e) {
            return null;
        }
        
    }
    
    private boolean parseAnswer_WriteValueSingle(ExpectedAnswer p_ExpectedAnswer, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_Address, int[] p_AllValues) {
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            o_ExpectedAnswer = p_ExpectedAnswer;
        }
        
        /* All Ok controls */
        if ((o_ExpectedAnswer != null)  &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_OK)) {
            /* Check done. */
            m_ArrayPluginValues[p_Address] = p_AllValues[p_Address];
        } else {
            fireWriteValuesFailed(p_DMXHardwarePluginInterface, 951, "<html>Wrong Hardware Answer<br> (request WriteValues) -> <br></html>");
            return false;
        }
        
        // The whole live cache array, not only the changed value, is handed to the universe.
        fireWriteValuesSuccess(p_DMXHardwarePluginInterface, m_ArrayPluginValues);
        
        return true;
        
    }
    
    public boolean requestWriteValuesMultiple(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_StartAddress, int p_EndAddress, int[] p_AllValues) {
        
        if (p_DMXHardwarePluginInterface == null) return false;
        
        // Here the count is end minus start, so the 252-address telegrams from requestWriteValues
        // give 251 and stay within the limit of 255.
        int intAddressesCount = p_EndAddress - p_StartAddress;
        if (intAddressesCount > 255) return false;
        
        boolean    boolError  = false;
        RequestTimeOut   o_RequestTimeOut            = getPool_RequestTimeOut();
        CommSerialPortConnection   o_CommSerialPortConnection;
        CommSerialPortConnection.ByteArray_Write  o_SendBytes;
        
        synchronized (m_SyncRequest) {
            o_CommSerialPortConnection = m_CommSerialPortConnection;
            if (o_CommSerialPortConnection == null) return false;
            
            DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface = getDMXPluggedInUniverse(p_DMXHardwarePluginInterface);
            if (o_DMXUniverseFeedbackInterface == null) return false;
            
            o_SendBytes = getByteCode_WriteValuesMultiple(p_StartAddress, p_EndAddress, p_AllValues);
            if (o_SendBytes == null) return false;
        }
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            // A one-byte answer equal to 71 confirms the whole block.
            o_ExpectedAnswer = new ExpectedAnswer(6, 1, (byte) 71, 1);
            m_ExpectedAnswers.add(o_ExpectedAnswer);
        }
        
        long longTimeUsed         = 0;
        long longWaitTime         = 0;
        
        try {
            synchronized (m_RequestWait) {
                o_CommSerialPortConnection.write(o_SendBytes);
                o_RequestTimeOut.start();
                while (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY) {
                    longWaitTime = REQUESTTIMEOUT;
                    while ((longWaitTime > 0)   &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY)) {
                        long longWaitStart = System.nanoTime() / 1000000;
                        m_RequestWait.wait(longWaitTime);
                        longWaitTime = longWaitTime - ((System.nanoTime() / 1000000) - longWaitStart);
                    }
                    if (o_RequestTimeOut.isTimedOut(REQUESTTIMEOUT)) {
                        break;
                    }
                }
                
                longTimeUsed = o_RequestTimeOut.stop();
                o_RequestTimeOut.close();
            }
            
        } catch (InterruptedException e_InterruptedException) {
            return false;
        }
        
        if (longTimeUsed >= REQUESTTIMEOUT) boolError = true;
        /* Wait DMX time for command. */
        if (longTimeUsed < 6) {
            try {
                // Example: an answer after 2 ms leads to a further 4 ms sleep, so consecutive
                // block telegrams are at least 6 ms apart; answers that take 6 ms or longer add no
                // sleep.
                Thread.sleep(6 - longTimeUsed);
            } catch (Exception e) { }
        }
        // The sleep runs before this check, but a timeout means at least 10000 ms were used, so no
        // sleep happened on that path.
        if (boolError                     ) {
            removeExpectedAnswer(o_ExpectedAnswer);
            fireWriteValuesFailed(this, 952, "Write Values multiple timeout");
            return false;
        }
        
        return parseAnswer_WriteValuesMultiple(o_ExpectedAnswer, p_DMXHardwarePluginInterface, p_StartAddress, p_EndAddress, p_AllValues);
        
    }
    
    private CommSerialPortConnection.ByteArray_Write getByteCode_WriteValuesMultiple(int p_StartAddress, int p_EndAddress, int[] p_AllValuesWrite) {
        
        // The frame is 4 header bytes plus one byte per address; for example, 252 addresses give
        // 256 bytes.
        int intAddressCount = p_EndAddress - p_StartAddress + 1;
        CommSerialPortConnection.ByteArray_Write    o_ByteArray_Write = CommSerialPortConnection.getByteArrayWrite(4 + intAddressCount);
        byte[] o_ByteCode = o_ByteArray_Write.getByteArray();
        
        /* Header: command, start address low/high, address count. */
        o_ByteCode[0] = (byte) 0xFF;
        // The start address is split into low and high bytes: 300 gives a low byte of 44 and a
        // high byte of 1.
        o_ByteCode[1] = (byte) (p_StartAddress & 0xFF);
        o_ByteCode[2] = (byte) ((p_StartAddress >> 8) & 0xFF);
        // The count must fit in one byte: 252 is stored as 252, while 256 would wrap to 0.
        o_ByteCode[3] = (byte) (intAddressCount & 0xFF);
        
        int intValue;
        int intAddress;
        for (intAddress = 0; intAddress < intAddressCount; intAddress++) {
            intValue = p_AllValuesWrite[p_StartAddress + intAddress];
            // Values are clamped to 0..255, so 300 is sent as 255 and -1 as 0.
            if (intValue < 0) intValue = 0;
            if (intValue > 255) intValue = 255;
            o_ByteCode[4 + intAddress] = (byte) (intValue & 0xFF);
        }
        
        return o_ByteArray_Write;
        
    }
    
    private boolean parseAnswer_WriteValuesMultiple(ExpectedAnswer p_ExpectedAnswer, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_StartAddress, int p_EndAddress, int[] p_AllValues) {
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            o_ExpectedAnswer = p_ExpectedAnswer;
        }
        
        /* All Ok control. */
        if ((o_ExpectedAnswer != null)  &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_OK)) {
            /* Check done. */
            
            int intAddressCount = p_EndAddress - p_StartAddress + 1;
            // Only the confirmed block is copied into the cache; for example, start 252 and end
            // 503 copies 252 entries beginning at index 252.
            System.arraycopy(p_AllValues, p_StartAddress, m_ArrayPluginValues, p_StartAddress, intAddressCount);
            
        } else {
            fireWriteValuesFailed(p_DMXHardwarePluginInterface, 951, "<html>Wrong Hardware Answer<br> (request WriteValues) -> <br></html>");
            return false;
        }
        
        fireWriteValuesSuccess(p_DMXHardwarePluginInterface, m_ArrayPluginValues);
        
        return true;
        
    }
    
    private void fireWriteValuesFailed(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ExceptionType, String p_Remark) {
        
        // With no plugin, or with no plugged universe below, the failure is not reported anywhere.
        if (p_DMXHardwarePluginInterface == null) return;
        if (m_DebugOn  ||  m_DebugFailureOn) System.out.println(this.getClass().getSimpleName() + " DMXOutput: " + p_DMXHardwarePluginInterface.getDMXPluginInfo() + " fireWriteValuesFailed");
        
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface;
        
        synchronized (m_SyncDMXPlugins) {
            // The universe is looked up under m_SyncDMXPlugins, the lock that
            // requestDMXPlugConnection holds while changing it.
            o_DMXUniverseFeedbackInterface = p_DMXHardwarePluginInterface.getDMXPluggedInUniverse();
        }
        if (o_DMXUniverseFeedbackInterface == null) return;
        
        o_DMXUniverseFeedbackInterface.eventPluginException(this, p_DMXHardwarePluginInterface, p_ExceptionType, p_Remark);
        
    }
    
    private void fireWriteValuesSuccess(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int[] p_AllInterfaceValues) {
        
        if (p_DMXHardwarePluginInterface == null) return;
        
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface;
        
        synchronized (m_SyncDMXPlugins) {
            o_DMXUniverseFeedbackInterface = p_DMXHardwarePluginInterface.getDMXPluggedInUniverse();
        }
        if (o_DMXUniverseFeedbackInterface == null) return;
        
        // The live cache array is passed, so later writes and status changes show up in the
        // receiver's reference.
        o_DMXUniverseFeedbackInterface.eventPluginWriteValues(this, p_DMXHardwarePluginInterface, p_AllInterfaceValues);
        if (m_DebugOn) System.out.println(this.getClass().getSimpleName() + " DMXOutput: " + p_DMXHardwarePluginInterface.getDMXPluginInfo() + " fireWriteValuesSuccess");
        
    }
    
    /* Read command. */
    public boolean requestReadValues(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, ArrayList<Integer> p_ChangedAddresses) {
        
        if (p_DMXHardwarePluginInterface == null) return false;
        
        // The list size chooses the path: one entry reads that single address, and more entries
        // use block reads over the span from the first entry to the last.
        int intAddressCount = p_ChangedAddresses.size();
        if (intAddressCount <= 0) return true;
        if (m_CommSerialPortConnection == null) return false;
        
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface = getDMXPluggedInUniverse(p_DMXHardwarePluginInterface);
        if (o_DMXUniverseFeedbackInterface == null) return false;
        
        /* Read single onvalue to Hardware interface. */
        if (intAddressCount == 1) {
            if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface requestReadValues single value");
            // The single read uses the address as given; there is no clamping on this path.
            return requestReadValueSingle(p_DMXHardwarePluginInterface, p_ChangedAddresses.get(0));
        }
        
        /* Read all changed onvalues to Hardware interface. */
        if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface requestReadValues multiple values");
        
        int intTelegram;
        int intCommandCount = 0;
        int intStartAddress = 0;
        int intEndAddress = 0;
        // Same span logic as in requestWriteValues, but read telegrams cover start..start+250,
        // which is 251 addresses. Example: addresses 0..511 give 512, which is over 502, so three
        // telegrams: 0..250, 251..501, 502..511.
        int intHighestChangedAddress = p_ChangedAddresses.get(p_ChangedAddresses.size() - 1);
        int intLowestChangedAddress  = p_ChangedAddresses.get(0                         );
        if (intLowestChangedAddress  < ADDRESS_FIRST) intLowestChangedAddress  = ADDRESS_FIRST;
        if (intLowestChangedAddress  > ADDRESS_LAST) intLowestChangedAddress  = ADDRESS_LAST;
        if (intHighestChangedAddress < ADDRESS_FIRST) intHighestChangedAddress = ADDRESS_FIRST;
        if (intHighestChangedAddress > ADDRESS_LAST) intHighestChangedAddress = ADDRESS_LAST;
        if (intHighestChangedAddress < intLowestChangedAddress) {
            intStartAddress = intLowestChangedAddress;
            intLowestChangedAddress  = intHighestChangedAddress;
            intHighestChangedAddress = intStartAddress;
        }
        intAddressCount = intHighestChangedAddress - intLowestChangedAddress + 1;
        /* Split into telegrams of at most 251 addresses. */
        if (intAddressCount > 502) {
            intCommandCount = 3;
            intStartAddress = intLowestChangedAddress;
            intEndAddress = intLowestChangedAddress + 254 - 4;
        } else if (intAddressCount > 252) {
            // Example: the span 0..299 covers 300 addresses, more than 252, and gives 0..250 and
            // 251..299. A span of exactly 252 goes as one telegram, which the 252-address limit of
            // requestReadValuesMultiple allows.
            intCommandCount = 2;
            intStartAddress = intLowestChangedAddress;
            intEndAddress = intLowestChangedAddress + 254 - 4;
        } else {
            intCommandCount = 1;
            intStartAddress = intLowestChangedAddress;
            intEndAddress = intHighestChangedAddress;
        }
        for (intTelegram = 0; intTelegram < intCommandCount; intTelegram++) {
        
            if (intEndAddress > intHighestChangedAddress) intEndAddress = intHighestChangedAddress;
            // The first failing telegram ends the read with false; earlier blocks stay in the
            // cache.
            if (requestReadValuesMultiple(p_DMXHardwarePluginInterface, intStartAddress, intEndAddress) != true) return false;
            intStartAddress = intEndAddress + 1;
            intEndAddress = intStartAddress + 254 - 4;
        
        }
        
        return true;
        
    }
    
    public boolean requestReadValueSingle(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_Address) {
        
        if (p_DMXHardwarePluginInterface == null) return false;
        
        boolean    boolError  = false;
        RequestTimeOut   o_RequestTimeOut            = getPool_RequestTimeOut();
        CommSerialPortConnection   o_CommSerialPortConnection;
        CommSerialPortConnection.ByteArray_Write   o_SendBytes;
        
        synchronized (m_SyncRequest) {
            o_CommSerialPortConnection = m_CommSerialPortConnection;
            if (o_CommSerialPortConnection == null) return false;
            
            DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface = getDMXPluggedInUniverse(p_DMXHardwarePluginInterface);
            if (o_DMXUniverseFeedbackInterface == null) return false;
            
            o_SendBytes = getByteCode_ReadValueSingle(p_Address);
            if (o_SendBytes == null) return false;
        }
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            // Expects a four-byte answer whose last byte must be 71. parseAnswer_ReadSingle reads
            // its first three characters as the decimal value.
            o_ExpectedAnswer = new ExpectedAnswer(1, 4, (byte) 71, 1);
            m_ExpectedAnswers.add(o_ExpectedAnswer);
        }
        
        long longTimeUsed         = 0;
        long longWaitTime         = 0;
        
        try {
            synchronized (m_RequestWait) {
                o_CommSerialPortConnection.write(o_SendBytes);
                o_RequestTimeOut.start();
                while (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY) {
                    
                    longWaitTime = REQUESTTIMEOUT;
                    while ((longWaitTime > 0)   &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY)) {
                        long longWaitStart = System.nanoTime() / 1000000;
                        m_RequestWait.wait(longWaitTime);
                        longWaitTime = longWaitTime - ((System.nanoTime() / 1000000) - longWaitStart);
                    }
                    if (o_RequestTimeOut.isTimedOut(REQUESTTIMEOUT)) {
                        break;
                    }
                }
                longTimeUsed = o_RequestTimeOut.stop();
                o_RequestTimeOut.close();
            }
        } catch (InterruptedException e_InterruptedException) {
            return false;
        }
        
        if (longTimeUsed >= REQUESTTIMEOUT) boolError = true;
        if (boolError                     ) {
            removeExpectedAnswer(o_ExpectedAnswer);
            fireWriteValuesFailed(this, 952, "Write Values timeout");
            return false;
        }
        
        return parseAnswer_ReadSingle(o_ExpectedAnswer, p_DMXHardwarePluginInterface, p_Address);
        
    }
    
    private CommSerialPortConnection.ByteArray_Write getByteCode_ReadValueSingle(int p_Address) {
        
        CommSerialPortConnection.ByteArray_Write    o_ByteArray_Write = CommSerialPortConnection.getByteArrayWrite(5);
        byte[] o_ByteCode = o_ByteArray_Write.getByteArray();
        
        // The address is padded to three digits as in the write command: address 42 gives "C042?",
        // which is 5 bytes.
        String  stringAddress  = "000" + String.valueOf(p_Address);
        stringAddress  = stringAddress.substring(stringAddress.length() - 3, stringAddress.length());
        String  stringWrite  = "C" + stringAddress + "?";
        
        try {
            System.arraycopy(stringWrite.getBytes(s_Charset), 0, o_ByteCode, 0, 5);
            return o_ByteArray_Write;
        } catch (Exception e) {
            return null;
        }
        
    }
    
    private boolean parseAnswer_ReadSingle(ExpectedAnswer p_ExpectedAnswer, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_Address) {
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            o_ExpectedAnswer = p_ExpectedAnswer;
        }
        
        if (o_ExpectedAnswer == null) {
            fireReadValuesFailed(p_DMXHardwarePluginInterface, 951, "<html>Wrong Hardware Answer<br> (request ReadValues)<br></html>");
            return false;
        }
        
        // Decoded with ISO-8859-15, one character per byte, end byte included.
        String  stringAnswer  = o_ExpectedAnswer.getAnswerString();
        
        try {
            // Parses the first three characters as a decimal number; an answer starting with 128
            // stores 128. A shorter answer, non-digits or an address outside 0..511 throws and is
            // reported through the catch.
            m_ArrayPluginValues[p_Address] = Integer.valueOf(stringAnswer.substring(0, 3));
        } catch (Exception e) {
            /* Answer can not be interpreted. */
            fireReadValuesFailed(p_DMXHardwarePluginInterface, 951, "<html>Wrong Value in parseAnswer_ReadSingle<br> (requestReadValueSingle)<br></html>");
            return false;
        }
        
        // Success reports the whole live cache array to the universe.
        fireReadValuesSucces(this, m_ArrayPluginValues);
        
        return true;
        
    }
    
    public boolean requestReadValuesMultiple(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_StartAddress, int p_EndAddress) {
        
        if (p_DMXHardwarePluginInterface == null) return false;
        
        // Here the count includes both ends, so up to 252 addresses are accepted.
        int intAddressesCount = p_EndAddress - p_StartAddress + 1;
        if (intAddressesCount > 252) return false;
        
        boolean    boolError  = false;
        RequestTimeOut   o_RequestTimeOut            = getPool_RequestTimeOut();
        CommSerialPortConnection   o_CommSerialPortConnection;
        CommSerialPortConnection.ByteArray_Write  o_SendBytes;
        
        synchronized (m_SyncRequest) {
            o_CommSerialPortConnection = m_CommSerialPortConnection;
            if (o_CommSerialPortConnection == null) return false;
            
            o_SendBytes = getByteCode_ReadValuesMultiple(p_StartAddress, p_EndAddress);
            if (o_SendBytes == null) return false;
        }
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            // The answer is one value byte per address plus the end byte 71; for example, 251
            // addresses expect 252 bytes.
            o_ExpectedAnswer = new ExpectedAnswer(3, intAddressesCount + 1, (byte) 71, 1);
            m_ExpectedAnswers.add(o_ExpectedAnswer);
        }
        
        long longTimeUsed         = 0;
        long longWaitTime         = 0;
        
        try {
            synchronized (m_RequestWait) {
                o_CommSerialPortConnection.write(o_SendBytes);
                o_RequestTimeOut.start();
                while (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY) {
                    longWaitTime = REQUESTTIMEOUT;
                    while ((longWaitTime > 0)   &&  (o_ExpectedAnswer.getAnswerStatus() == ANSWER_UNREADY)) {
                        long longWaitStart = System.nanoTime() / 1000000;
                        m_RequestWait.wait(longWaitTime);
                        longWaitTime = longWaitTime - ((System.nanoTime() / 1000000) - longWaitStart);
                    }
                    if (o_RequestTimeOut.isTimedOut(REQUESTTIMEOUT)) {
                        break;
                    }
                }
                longTimeUsed = o_RequestTimeOut.stop();
                o_RequestTimeOut.close();
            }
            
        } catch (InterruptedException e_InterruptedException) {
            return false;
        }
        
        if (longTimeUsed >= REQUESTTIMEOUT) boolError = true;
        if (boolError                     ) {
            removeExpectedAnswer(o_ExpectedAnswer);
            fireWriteValuesFailed(this, 952, "Write Values timeout");
            return false;
        }
        
        return parseAnswer_ReadValuesMultiple(o_ExpectedAnswer, p_DMXHardwarePluginInterface, p_StartAddress, p_EndAddress);
        
    }
    
    private CommSerialPortConnection.ByteArray_Write getByteCode_ReadValuesMultiple(int p_StartAddress, int p_EndAddress) {
        
        // Only the 4-byte header is sent; the values come back in the answer.
        CommSerialPortConnection.ByteArray_Write     o_ByteArray_Write = CommSerialPortConnection.getByteArrayWrite(4);
        byte[] o_ByteCode = o_ByteArray_Write.getByteArray();
        
        /* Header: command, start address low/high, address count. */
        o_ByteCode[0] = (byte) 0xFE;
        o_ByteCode[1] = (byte) (p_StartAddress & 0xFF);
        o_ByteCode[2] = (byte) ((p_StartAddress >> 8) & 0xFF);
        int intAddressCount = p_EndAddress - p_StartAddress + 1;
        // The count is stored as a single byte, and 252 fits.
        o_ByteCode[3] = (byte) (intAddressCount & 0xFF);
        
        return o_ByteArray_Write;
        
    }
    
    private boolean parseAnswer_ReadValuesMultiple(ExpectedAnswer p_ExpectedAnswer, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_StartAddress, int p_EndAddress) {
        
        ExpectedAnswer o_ExpectedAnswer;
        
        synchronized (m_SyncAnswerMessage) {
            o_ExpectedAnswer = p_ExpectedAnswer;
        }
        
        if (o_ExpectedAnswer != null) {
            ArrayList<Byte> o_ArrayListData = o_ExpectedAnswer.getAnswerArrayListBytes();
            int intAddress;
            int intValueInterface;
            /* The last byte is the end byte. */
            for (intAddress = 0; intAddress < (o_ArrayListData.size() - 1); intAddress++) {
                if (o_ArrayListData.get(intAddress) != null) {
                    // Bytes are read as unsigned, so byte -1 becomes 255.
                    intValueInterface = o_ArrayListData.get(intAddress).byteValue() & 0xFF;
                } else {
                    intValueInterface = 0;
                }
                // Example: start 100 with a 4-byte answer writes the first three bytes to indices
                // 100..102.
                m_ArrayPluginValues[p_StartAddress + intAddress] = intValueInterface;
            }
        } else {
            fireReadValuesFailed(p_DMXHardwarePluginInterface, 951, "<html>Wrong Hardware Answer<br> (request ReadValues) -> <br></html>");
            return false;
        }
        
        fireReadValuesSucces(this, m_ArrayPluginValues);
        
        return true;
        
    }
    
    private void fireReadValuesFailed(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ExceptionType, String p_Remark) {
        
        if (p_DMXHardwarePluginInterface == null) return;
        if (m_DebugOn  ||  m_DebugFailureOn) System.out.println(this.getClass().getSimpleName() + " DMXPlugin: " + p_DMXHardwarePluginInterface.getDMXPluginInfo() + " fireReadValuesFailed" + " -> disconnect");
        
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface;
        
        synchronized (m_SyncDMXPlugins) {
            o_DMXUniverseFeedbackInterface = p_DMXHardwarePluginInterface.getDMXPluggedInUniverse();
        }
        if (o_DMXUniverseFeedbackInterface == null) return;
        
        o_DMXUniverseFeedbackInterface.eventPluginException(this, p_DMXHardwarePluginInterface, p_ExceptionType, p_Remark);
        
    }
    
    private void fireReadValuesSucces(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int[] p_ArrayValues) {
        
        if (p_DMXHardwarePluginInterface == null) return;
        
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface;
        
        synchronized (m_SyncDMXPlugins) {
            o_DMXUniverseFeedbackInterface = p_DMXHardwarePluginInterface.getDMXPluggedInUniverse();
        }
        if (o_DMXUniverseFeedbackInterface == null) return;
        
        o_DMXUniverseFeedbackInterface.eventPluginReadValues(this, p_DMXHardwarePluginInterface, p_ArrayValues);
        if (m_DebugOn) System.out.println(this.getClass().getSimpleName() + " DMXPlugin: " + p_DMXHardwarePluginInterface.getDMXPluginInfo() + " fireReadValuesSuccess");
        
    }
    
    /* Event distribution. */
    private void fireConnectionStatus(int p_ConnectionStatus, String p_Remark) {
        
        ArrayList<DMXHardwareFeedbackInterface> o_DMXHardwareFeedbackInterfaces;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            // With no listener registered, the method returns here, so the plugged universe does
            // not hear of the status either.
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            if (m_DMXHardwareFeedbackInterfaces.size() <= 0) return;
            
            o_DMXHardwareFeedbackInterfaces = new ArrayList(m_DMXHardwareFeedbackInterfaces.size());
            o_DMXHardwareFeedbackInterfaces.addAll(m_DMXHardwareFeedbackInterfaces);
            
        }
        
        DMXHardwareFeedbackInterface o_DMXHardwareFeedbackInterface;
        
        int intInterface;
        for (intInterface = 0; intInterface < o_DMXHardwareFeedbackInterfaces.size(); intInterface++) {
            o_DMXHardwareFeedbackInterface = o_DMXHardwareFeedbackInterfaces.get(intInterface);
            o_DMXHardwareFeedbackInterface.eventHardwareConnectionStatus(this, this, p_ConnectionStatus, p_Remark);
        }
        o_DMXHardwareFeedbackInterfaces.clear();
        
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface;
        synchronized (m_SyncDMXPlugins) {
            // This object is passed as the plugin, because it is the only one.
            o_DMXUniverseFeedbackInterface = getDMXPluggedInUniverse(this);
        }
        if (o_DMXUniverseFeedbackInterface != null) o_DMXUniverseFeedbackInterface.eventPluginConnectionStatus(this, this, p_ConnectionStatus, p_Remark);
        
    }
    
    private void firePlugStatus(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_OldDMXUniverseFeedbackInterface, DMXHardwarePluginFeedbackInterface p_NewDMXUniverseFeedbackInterface) {
        
        ArrayList<DMXHardwareFeedbackInterface> o_DMXHardwareFeedbackInterfaces;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            if (m_DMXHardwareFeedbackInterfaces.size() <= 0) return;
            
            o_DMXHardwareFeedbackInterfaces = new ArrayList(m_DMXHardwareFeedbackInterfaces.size());
            o_DMXHardwareFeedbackInterfaces.addAll(m_DMXHardwareFeedbackInterfaces);
            
        }
        
        DMXHardwareFeedbackInterface o_DMXHardwareFeedbackInterface;
        
        int intInterface;
        for (intInterface = 0; intInterface < o_DMXHardwareFeedbackInterfaces.size(); intInterface++) {
            o_DMXHardwareFeedbackInterface = o_DMXHardwareFeedbackInterfaces.get(intInterface);
            // Listeners get both the old and the new universe, and either of them may be null.
            o_DMXHardwareFeedbackInterface.eventHardwarePlugin(this, p_DMXHardwarePluginInterface, p_OldDMXUniverseFeedbackInterface, p_NewDMXUniverseFeedbackInterface);
        }
        o_DMXHardwareFeedbackInterfaces.clear();
        
    }
    
    private void fireHardwareInterfacePluginChanged(DMXHardwarePluginInterface p_DMXHardwarePluginInterface) {
        
        ArrayList<DMXHardwareFeedbackInterface> o_DMXHardwareFeedbackInterfaces;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            if (m_DMXHardwareFeedbackInterfaces.size() <= 0) return;
            
            o_DMXHardwareFeedbackInterfaces = new ArrayList(m_DMXHardwareFeedbackInterfaces.size());
            o_DMXHardwareFeedbackInterfaces.addAll(m_DMXHardwareFeedbackInterfaces);
            
        }
        
        DMXHardwareFeedbackInterface o_DMXHardwareFeedbackInterface;
        
        int intInterface;
        for (intInterface = 0; intInterface < o_DMXHardwareFeedbackInterfaces.size(); intInterface++) {
            o_DMXHardwareFeedbackInterface = o_DMXHardwareFeedbackInterfaces.get(intInterface);
            // Sent when the plugged universe reports a property change through propertyChanged.
            o_DMXHardwareFeedbackInterface.eventHardwarePluginChanged(this, p_DMXHardwarePluginInterface);
        }
        o_DMXHardwareFeedbackInterfaces.clear();
        
    }
    
    private void fireException(int p_ExceptionType, String p_Remark) {
        
        ArrayList<DMXHardwareFeedbackInterface> o_DMXHardwareFeedbackInterfaces;
        
        synchronized (m_SyncHardwareFeedbackInterface) {
            
            if (m_DMXHardwareFeedbackInterfaces == null) return;
            if (m_DMXHardwareFeedbackInterfaces.size() <= 0) return;
            
            o_DMXHardwareFeedbackInterfaces = new ArrayList(m_DMXHardwareFeedbackInterfaces.size());
            o_DMXHardwareFeedbackInterfaces.addAll(m_DMXHardwareFeedbackInterfaces);
            
        }
        
        DMXHardwareFeedbackInterface o_DMXHardwareFeedbackInterface;
        
        int intInterface;
        for (intInterface = 0; intInterface < o_DMXHardwareFeedbackInterfaces.size(); intInterface++) {
            o_DMXHardwareFeedbackInterface = o_DMXHardwareFeedbackInterfaces.get(intInterface);
            o_DMXHardwareFeedbackInterface.eventHardwareException(this, p_ExceptionType, p_Remark);
        }
        o_DMXHardwareFeedbackInterfaces.clear();
        
        DMXHardwarePluginFeedbackInterface o_DMXUniverseFeedbackInterface;
        synchronized (m_SyncDMXPlugins) {
            o_DMXUniverseFeedbackInterface = getDMXPluggedInUniverse(this);
        }
        // The universe gets the exception with a null plugin, because it comes from the port and
        // not from a request.
        if (o_DMXUniverseFeedbackInterface != null) o_DMXUniverseFeedbackInterface.eventPluginException(this, null, p_ExceptionType, p_Remark);
        
    }
    
    /* Events from CommSerialPortConnection. */
    @Override
    public void eventCommSerialPortConnection(int p_ConnectionStatus) {
        
        if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface Comm Connection: " + p_ConnectionStatus);
        
        // Port state 0 sets status 2 and removes this object from the shared collection of
        // connected interfaces. State 1 adds it and sets status 4. Other states are ignored.
        switch (p_ConnectionStatus) {
            case 0: {
                setConnectionStatus(2, this.getClass().getName() + " eventCommSerialPortConnection()");
                DMXHardwareInterface.s_ConnectedHardwareInterfaces.remove(this);
                break;
            }
            
            case 1: {
                DMXHardwareInterface.s_ConnectedHardwareInterfaces.add(this);
                setConnectionStatus(4, this.getClass().getName() + " eventCommSerialPortConnection()");
                break;
            }
        }
        
    }
    
    @Override
    public void eventCommSerialPortComm(CommSerialPortEvent p_CommSerialPortEvent) {
        
        if (m_DebugOn) {
        }
        
    }
    
    @Override
    public void eventCommSerialPortException(Exception p_Exception) {
        
        // This message prints even with debugging off; with debugging on it prints twice.
        System.out.println("Comm Exception: " + p_Exception.toString());
        if (m_DebugOn) System.out.println("Comm Exception: " + p_Exception.toString());

        // The cast throws ClassCastException if the port reports an exception of any other class.
        CommSerialPortException o_CommSerialPortException = (CommSerialPortException) p_Exception;
        // Types 1, 2, 4, 8, 32 and 64 are reported with code 900 and type 256 with code 910, and
        // each of these disconnects. Any other type is only printed.
        switch (o_CommSerialPortException.getExceptionType()) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 64: {
                fireException(900, "<html>CommPort Exception<br>" + o_CommSerialPortException.getMessage() + "</html>");
                this.disconnect();
                break;
            }
            
            case 32: {
                fireException(900, "<html>CommPort Exception<br>" + o_CommSerialPortException.getMessage() + "</html>");
                this.disconnect();
                break;
            }
            
            case 256: {
                fireException(910, "<html>CommPort Exception<br>" + o_CommSerialPortException.getMessage() + "</html>");
                this.disconnect();
                break;
            }
        }
        
    }
    
    /* ByteReciever. */
    @Override
    public void eventCommSerialPortDataReceived(byte[] p_InputBytes, int p_InputLength) {
        
        if (p_InputBytes == null ) return;
        if (p_InputLength <= 0  ) return;
        
        // Each received chunk is parsed on the thread that delivers this callback.
        parseReceivedBytes(p_InputBytes, p_InputLength);
        
    }
    
    private void parseReceivedBytes(byte[] p_BytesReadenAll, int p_DataLenght) {
        
        if (p_BytesReadenAll == null ) return;
        if (p_DataLenght <= 0  ) return;
        
        // The whole chunk is parsed while m_RequestWait is held, and a requester releases it only
        // inside wait(). notifyAll is therefore legal here and cannot come before the requester is
        // waiting.
        synchronized (m_RequestWait) {
            
            int intByteOffset = 0;
            int intAnswerStatus = DMX4All_StageProfiUSBDMXInterface.ANSWER_UNREADY;
            // One chunk can complete several answers, because each pass continues from the offset
            // the previous one returned. With queued answers of 4 and 1 bytes, a 5-byte chunk
            // completes both (offset 0, then 4, then 5).
            while (intByteOffset < p_DataLenght) {
                
                synchronized (m_SyncAnswerMessage) {
                    if (m_ActualAnswer == null) {
                        // Bytes that arrive while no answer is queued are dropped for the rest of
                        // this chunk.
                        if (m_ExpectedAnswers.size() <= 0) break;
                        // The oldest queued answer is taken first, so answers are matched in the
                        // order the requests queued them.
                        m_ActualAnswer = m_ExpectedAnswers.get(0);
                    }

                    // parseBytes returns the offset after the bytes it consumed.
                    intByteOffset = m_ActualAnswer.parseBytes(p_BytesReadenAll, intByteOffset, p_DataLenght);
                    intAnswerStatus = m_ActualAnswer.getAnswerStatus();
                }
                
                // An answer that is still unready has consumed the rest of the chunk, so the loop
                // ends. It stays current and receives the next chunk first.
                if (intAnswerStatus == DMX4All_StageProfiUSBDMXInterface.ANSWER_UNREADY) {
                } else {
                    // Removed under m_SyncAnswerMessage, the lock the requests add under.
                    synchronized (m_SyncAnswerMessage) {
                        if (intAnswerStatus == DMX4All_StageProfiUSBDMXInterface.ANSWER_WRONG) {
                            m_ExpectedAnswers.remove(m_ActualAnswer);
                        } else if (intAnswerStatus == DMX4All_StageProfiUSBDMXInterface.ANSWER_OK) {
                            m_ExpectedAnswers.remove(m_ActualAnswer);
                        }
                        // Both wrong and OK answers leave the queue; the waiting requester tells
                        // them apart by the status.
                        m_ActualAnswer = null;
                    }
                    // Wakes every waiting requester, and each one rechecks its own answer's
                    // status.
                    m_RequestWait.notifyAll();
                }
                
            }
            
        }
        
    }
    
    /**
     * 
     * CONSTANTS
     * 
     * 
     */
    /* Expected answers. */
    private ArrayList<ExpectedAnswer>            m_ExpectedAnswers;
    /* Answers. */
    private ExpectedAnswer                       m_ActualAnswer;
    /**
     * An answer starts UNREADY, and parseBytes moves it to OK or WRONG. Requesters wait while it
     * is UNREADY.
     */
    private static final int                     ANSWER_UNREADY = 0;
    private static final int                     ANSWER_OK     = 1;
    private static final int                     ANSWER_WRONG  = 2;
    private static final int                     ANSWER_UNEXPECTED = 3;

    /* Values */
    private int[]                                m_ArrayPluginValues;
    /**
     * Grown in requestWriteValues when a caller passes a longer array; it holds the snapshot the
     * write telegrams read.
     */
    private int[]                                m_ArrayAllNewValues;
    /**
     * One plugin per interface, and that plugin is this object itself.
     */
    public final static int                      DMXPLUGIN_COUNT = 1;

    /* Plugged Universe. */
    private DMXHardwarePluginFeedbackInterface m_PluggedUniverse;
    /* Timers */
    public final static int                      REQUESTTIMEOUT         = 10000;
    /* Control structures. */
    private final Object    m_SyncRequest = new Object();
    /**
     * Guards m_ExpectedAnswers and m_ActualAnswer, which the requesters and the receive thread
     * share.
     */
    private final Object    m_SyncAnswerMessage = new Object();
    /**
     * The monitor requesters wait on and the receiver notifies. Requesters also hold it while
     * writing their command.
     */
    private final Object    m_RequestWait = new Object();
    /**
     * Guards changes to the plugged universe and its lookups in the fire helpers.
     */
    private final Object    m_SyncDMXPlugins = new Object();

    /* Parameters. */
    private static final String PARAM_DIVIDER = ";";
    
    /** Answer Class for request answers.
     *
     * 
     */
    private class ExpectedAnswer {
        
        private int     m_RequestType;
        private int     m_ExpectedAnswerLength;
        /**
         * The constructor always sets it from a primitive byte, so the fixed-length branch always
         * compares the final byte.
         */
        private Byte    m_LastByte;
        private int     m_CountLastByte;
        /**
         * Running count of end bytes seen in counting mode; it carries over between chunks.
         */
        private int     m_LastByteOccured;
        private int     m_AnswerStatus;
        /**
         * The bytes collected so far for this answer, across all chunks.
         */
        private ArrayList<Byte> m_AnswerBytes;

        /** Create an expected answer.
         *
         * @param p_RequestType Sort of request.
         * @param p_ExpectedAnswerLength Expected answer length 0...NN; -1 use p_LastByte.
         * @param p_LastByte Sign the end of an message. If p_ExpectedAnswerLength > 0 can be compared the last Byte.
         * @param p_CountLastByte Count of last byte occurrences to end message.
         */
        public ExpectedAnswer(int p_RequestType, int p_ExpectedAnswerLength, byte p_LastByte, int p_CountLastByte) {
            
            m_RequestType          = p_RequestType;
            m_ExpectedAnswerLength = p_ExpectedAnswerLength;
            m_LastByte             = p_LastByte;
            m_CountLastByte        = p_CountLastByte;
            m_AnswerStatus         = ANSWER_UNREADY;
            m_LastByteOccured      = 0;
            m_AnswerBytes          = new ArrayList();
        
        }
        
        public void close() {
            
            if (m_AnswerBytes != null) {
                m_AnswerBytes.clear();
            }
        
        }
        
        /** Parsing incoming byte stream.
         *
         * @param p_BytesReadenAll Incoming byte stream.
         * @param p_Offset Offset to start at byte stream.
         * @param p_DataLenght Length of valid data in the byte stream.
         * @return New offset at byte stream.
         */
        public int parseBytes(byte[] p_BytesReadenAll, int p_Offset, int p_DataLenght) {
            
            int intBytesOffset = p_Offset;

            /* No answer needed? */
            if (m_ExpectedAnswerLength == 0) {
                /* Answer done, no check needed. */
                m_AnswerStatus = ANSWER_OK;
                
                // Length 0 completes without consuming any bytes, so the caller carries on from
                // the same offset.
                return intBytesOffset;
            }
            
            if (m_ExpectedAnswerLength > 0) {
                
                /* Added bytes can be less than ExpectedAnswerLength. */
                Byte o_Byte = null;
                // Too few bytes to finish the answer. Example: 4 expected, 1 already held and 2
                // bytes left in the chunk; since 2 < 3, both are taken and the answer stays
                // unready.
                if ((p_DataLenght - p_Offset) < (m_ExpectedAnswerLength - m_AnswerBytes.size())) {
                    
                    int intByte;
                    for (intByte = p_Offset; intByte < p_DataLenght; intByte++) {
                        
                        o_Byte = p_BytesReadenAll[intByte];
                        m_AnswerBytes.add(o_Byte);
                        intBytesOffset++;
                        
                    }
                    
                    m_AnswerStatus = ANSWER_UNREADY;
                    
                    return intBytesOffset;
                    
                }
                
                /* All bytes can be added. */
                int intByte;
                // Only the missing count is taken, so any bytes after this answer stay in the
                // chunk for the next expected answer. It is taken once, before the list grows.
                int intMissingBytes = m_ExpectedAnswerLength - m_AnswerBytes.size();
                for (intByte = 0; intByte < intMissingBytes; intByte++) {
                    
                    o_Byte = p_BytesReadenAll[p_Offset + intByte];
                    m_AnswerBytes.add(o_Byte);
                    intBytesOffset++;
                    
                }
                
                if (m_LastByte != null) {
                    // Only the final byte is compared: a 4-byte read answer is OK only if its
                    // fourth byte equals the end byte, whatever the first three are.
                    if (o_Byte.byteValue() == m_LastByte.byteValue()) {

                        /* Expected end byte. */
                        m_AnswerStatus = ANSWER_OK;

                    } else {

                        /* Wrong End Byte. */
                        m_AnswerStatus = ANSWER_WRONG;

                    }
                } else {

                    /* Buffer complete. */
                    m_AnswerStatus = ANSWER_OK;

                }
                return intBytesOffset;
                
            }

            int intByte;
            // Counting mode: the hardware info answer with a count of 7 stops right after the 7th
            // line feed and returns that offset, leaving any later bytes for the next answer.
            for       (intByte = p_Offset; intByte < p_DataLenght; intByte++) {
                byte o_Byte = p_BytesReadenAll[intByte];
                m_AnswerBytes.add(o_Byte);
                intBytesOffset++;
                // m_LastByte is unboxed here, so this mode relies on the constructor having set
                // it.
                if (o_Byte == m_LastByte.byteValue()) {
                    m_LastByteOccured++;
                    if (m_LastByteOccured == m_CountLastByte) {
                        m_AnswerStatus = ANSWER_OK;

                        return intBytesOffset;

                    }
                }
            }
            
            // The chunk ran out before the count was reached; the bytes and the count so far are
            // kept for the next chunk.
            m_AnswerStatus = ANSWER_UNREADY;
            
            return intBytesOffset;
            
        }
        
        public int getAnswerStatus() {
            return m_AnswerStatus;
        }
        
        public int getRequestType() {
            return m_RequestType;
        }
        
        public String getAnswerString() {
            
            byte[] byteArray = new byte[m_AnswerBytes.size()];
            int intByte;
            for       (intByte = 0; intByte < m_AnswerBytes.size(); intByte++) {
                byteArray[intByte] = m_AnswerBytes.get(intByte);
            }
            String stringAnswer = new String(byteArray, s_Charset);
            return stringAnswer;
            
        }
        
        public String getAnswerStringHTML() {
            
            String stringAnswer = getAnswerString();
            // Line feeds become <br>, and the text is centered inside an html tag for display in
            // Swing.
            stringAnswer                   = stringAnswer.replaceAll("\n", "<br>");
            
            return "<html><center>" + stringAnswer + "</center></html>";
            
        }
        
        /** Received answer bytes.
         * 
         * @return ArrayList with answer bytes.
         */
        public ArrayList<Byte> getAnswerArrayListBytes() {
            
            // The internal list itself is returned; for block reads its last entry is the end
            // byte.
            return m_AnswerBytes;
            
        }
        
    }
    
    /** Pooling request times.
     * 
     */
    public static ArrayList<RequestTimeOut> s_RequestTimeOuts = new ArrayList();
    /**
     * Pool of timers shared by all interface objects, guarded by s_SyncRequestTimeOuts.
     */
    final public static Object              s_SyncRequestTimeOuts = new Object();
    
    public static RequestTimeOut getPool_RequestTimeOut() {
        
        synchronized (s_SyncRequestTimeOuts) {
            
            // An empty pool creates a new timer; otherwise the most recently returned timer is
            // reused after initMembers resets and reopens it.
            if (s_RequestTimeOuts.size() <= 0) {
                
                RequestTimeOut o_RequestTimeOut = new RequestTimeOut();
                return o_RequestTimeOut;
                
            }
            
            RequestTimeOut o_RequestTimeOut = s_RequestTimeOuts.get(s_RequestTimeOuts.size() - 1);
            s_RequestTimeOuts.remove(s_RequestTimeOuts.size() - 1);
            o_RequestTimeOut.initMembers();
            return o_RequestTimeOut;
            
        }
        
    }

    public static void addPool_RequestTimeOut(RequestTimeOut p_RequestTimeOut) {
        
        if (p_RequestTimeOut == null) return;
        
        synchronized (s_SyncRequestTimeOuts) {
            
            // No duplicate check here; the closed flag in RequestTimeOut.close keeps a timer from
            // being added twice per use.
            s_RequestTimeOuts.add(p_RequestTimeOut);
            
        }
        
    }
    
    public static class RequestTimeOut {
        
        /**
         * Millisecond values from System.nanoTime, which only measures elapsed time; a null
         * m_DateEnd means the timer is still running.
         */
        Long    m_DateStart;
        Long    m_DateEnd;
        boolean  m_Closed;
        
        final Object m_SyncObject = new Object();
        
        public RequestTimeOut() {
            
            initMembers();
            
        }
        
        public void initMembers() {
            
            m_DateStart = System.nanoTime() / 1000000;
            m_DateEnd   = null;
            // Clearing m_Closed lets close return the timer to the pool again after it is reused.
            m_Closed    = false;
            
        }
        
        public void close() {
            
            synchronized (m_SyncObject) {
                
                // A second close does nothing, so each use adds the timer to the pool at most
                // once.
                if (m_Closed == true) return;
                m_Closed = true;
                
                DMX4All_StageProfiUSBDMXInterface.addPool_RequestTimeOut(this);
                
            }
            
        }
        
        public void start() {
            
            m_DateStart = System.nanoTime() / 1000000;
            // Restarts the timing and clears any earlier stop time.
            m_DateEnd   = null;
            
        }
        
        public long stop() {
            
            m_DateEnd = System.nanoTime() / 1000000;
            // Returns the span between start and this stop in milliseconds.
            return getTimeUsed();
            
        }
        
        public boolean isTimedOut(long p_MillisecondsOfAllowedDuration) {
            
            // A stopped timer compares its fixed span, and a running one compares against now.
            // Example: started at 1000 ms, checked at 11000 ms with 10000 allowed, it returns
            // true.
            if (m_DateEnd != null) {
                if ((m_DateEnd - m_DateStart) >= p_MillisecondsOfAllowedDuration) {
                    
                    return true;
                    
                }
            } else {
                if (((System.nanoTime() / 1000000) - m_DateStart) >= p_MillisecondsOfAllowedDuration) {
                    
                    return true;
                    
                }
            }
            
            return false;
            
        }
        
        public long getTimeUsed() {
            
            if (m_DateEnd != null) {
                
                return m_DateEnd - m_DateStart;
                
            } else {
                
                return (System.nanoTime() / 1000000) - m_DateStart;
                
            }
            
        }
        
    }
    
    /**
     * Set by checkOS; -1 means not yet checked or not identified.
     */
    public static int s_OSFlag = -1;
    public static int s_OSARchitectureFlag = -1;
    
    /** OS Information.
     *
     * @return Flag 0: Windows not identified; 1: Windows XP; 2: Windows Vista; 3: Windows 7; 4: Windows 8; 5: Windows 10.
     * 100: Unix/Linux OS
     * 1000: Mac OS
     * 10000: SunOS
     * -1: OS not identified in table
     */
    public static int checkOS() {
        
        //operation system
        String stringOS = System.getProperty("os.name").toLowerCase();
        
        // Windows names are matched by substring in the order 10, 8, 7, vista, xp. "windows 10"
        // gives 5, "windows 7" gives 3, and a Windows name that matches none gives 0.
        if                    (stringOS.indexOf("win") >= 0) {
            if                (stringOS.indexOf( "10") >= 0) {
                s_OSFlag = 5;
            } else if         (stringOS.indexOf( "8" ) >= 0) {
                s_OSFlag = 4;
            } else if (stringOS.indexOf( "7" ) >= 0) {
                s_OSFlag = 3;
            } else if (stringOS.indexOf("vista") >= 0) {
                s_OSFlag = 2;
            } else if (stringOS.indexOf( "xp" ) >= 0) {
                s_OSFlag = 1;
            } else                    {
                s_OSFlag = 0;
            }
        } else if (stringOS.indexOf("mac") >= 0) {
            // A name such as "mac os x" gives 1000.
            s_OSFlag = 1000;
        } else if (stringOS.indexOf("nix") >= 0
                || stringOS.indexOf("nux") >= 0) {
            // Linux names match "nux" and give 100.
            s_OSFlag = 100;
        } else if (stringOS.indexOf("sunos") >= 0) {
            s_OSFlag = 10000;
        } else                        {
            s_OSFlag = -1;
        }
        // The result is also kept in the static flag that initMembers tests.
        return s_OSFlag;
        
    }
    
    @Override
    public String getDMXPluginInfo() {
        
        StringBuilder  stringInfo = new StringBuilder();
        
        /* First plugin = 0 is human readable difficult. */
        stringInfo.append(getPluginIndex() + 1       );
        // Plugin index 0 is shown as 1, so the text is "1) Output".
        stringInfo.append(")"                        );
        stringInfo.append(" ");
        stringInfo.append("Output"                     );
        
        return stringInfo.toString();
        
    }
    
    @Override
    public int getDMXPluginType() {
        
        // Always the output type, so getDMXHardwarePlugin_Input always returns null.
        return 0;
        
    }
    
    @Override
    public boolean changeDMXPluginType(int p_DMXPlugInType) {
        
        // Reports success without changing anything; the type stays 0.
        return true;
        
    }
    
    @Override
    public boolean requestDMXPlugConnection(DMXHardwarePluginFeedbackInterface p_DMXUniverseFeedbackInterface) {
        
        // Delegates with this object as the plugin.
        return requestDMXPlugConnection(this, p_DMXUniverseFeedbackInterface);
        
    }
    
    @Override
    public DMXHardwarePluginFeedbackInterface getDMXPluggedInUniverse() {
        
        // Read without a lock; writers hold m_SyncRequest and m_SyncDMXPlugins.
        return m_PluggedUniverse;
        
    }

    @Override
    public int[] getDMXPluginValues() {
        
        // Returns the same live cache array as the interface-level getter.
        return getDMXPluginValues(this);
        
    }

    @Override
    public boolean requestWriteValues(ArrayList<Integer> p_ChangedAddresses, int[] p_AllValues) {
        
        // Delegates with this object as the plugin, so the span and telegram rules of
        // requestWriteValues apply.
        return requestWriteValues(this, p_ChangedAddresses, p_AllValues);
        
    }
    
    @Override
    public boolean requestReadValues(ArrayList<Integer> p_Addresses) {
        
        return this.requestReadValues(this, p_Addresses);
        
    }
    
    /**
     * Every index, valid or not, returns this object.
     */
    @Override
    public DMXHardwarePluginInterface getDMXHardwarePlugin(int p_Index) {
        
        /* One universe. */
        return this;
        
    }
    
    @Override
    public DMXHardwarePluginInterface getDMXHardwarePlugin_Output(int p_Index) {
        
        DMXHardwarePluginInterface o_DMXHardwarePluginInterface = getDMXHardwarePlugin(p_Index);
        if (o_DMXHardwarePluginInterface == null) return null;
        // Passes for this object, whose type is always 0.
        if (o_DMXHardwarePluginInterface.getDMXPluginType() != 0) return null;
        
        return o_DMXHardwarePluginInterface;
        
    }
    
    @Override
    public DMXHardwarePluginInterface getDMXHardwarePlugin_Input(int p_Index) {
        
        DMXHardwarePluginInterface o_DMXHardwarePluginInterface = getDMXHardwarePlugin(p_Index);
        if (o_DMXHardwarePluginInterface == null) return null;
        // The type is always 0, so this check always returns null.
        if (o_DMXHardwarePluginInterface.getDMXPluginType() != 1) return null;
        
        return o_DMXHardwarePluginInterface;
        
    }

    @Override
    public int getPluginIndex() {
        
        /* One universe. */
        return 0;
        
    }
    
    @Override
    public void propertyChanged(DMXHardwarePluginFeedbackInterface p_DMXHardwarePluginFeedbackInterface) {
        
        // A property change in the plugged universe is passed on to the hardware listeners as a
        // plugin change.
        fireHardwareInterfacePluginChanged(this);
        
    }

    @Override
    public boolean requestWriteMIDIMessage(byte[] p_MIDIBytes) {
        
        // MIDI messages are not supported; the call always returns false.
        return false;
        
    }
    
}
