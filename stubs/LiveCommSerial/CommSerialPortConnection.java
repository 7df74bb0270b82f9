/* Replacement (stubs/) for the maker's serial library LiveCommSerial: one serial connection,
 * handing the real serial I/O on to jSerialComm. */
package LiveCommSerial;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;

public class CommSerialPortConnection {
    
    /** Loads the native part of the serial library; p_AppID names its folder. */
    public static void loadLibrary(String p_AppID) throws Exception {
        
        System.setProperty("fazecast.jSerialComm.appid", p_AppID);
        try {
            SerialPort.getVersion();
        } catch (LinkageError e) {
            throw new Exception("Serial library not loaded: " + e, e);
        }
        
    }
    
    /** Names of the serial ports the system lists now. */
    public static ArrayList<String> getCommPortNames() {
        
        ArrayList<String> o_CommPortNames = new ArrayList<String>();
        for (SerialPort o_SerialPort : SerialPort.getCommPorts()) {
            o_CommPortNames.add(o_SerialPort.getSystemPortPath());
        }
        return o_CommPortNames;
        
    }
    
    /** Bytes to write, of a fixed length. */
    public static class ByteArray_Write {
        
        private byte[] m_ByteArray;
        
        public ByteArray_Write(byte[] p_ByteArray) {
            m_ByteArray = p_ByteArray;
        }
        
        public byte[] getByteArray() {
            return m_ByteArray;
        }
        
    }
    
    public static ByteArray_Write getByteArrayWrite(int p_Length) {
        return new ByteArray_Write(new byte[p_Length]);
    }
    
    private final ArrayList<CommSerialPortEventListener> m_Listeners = new ArrayList<CommSerialPortEventListener>();
    private final Object m_SyncPort = new Object();
    /* The open port, null while disconnected. */
    private SerialPort m_SerialPort;
    
    public void addCommSerialPortEventListener(CommSerialPortEventListener p_Listener) {
        
        synchronized (m_Listeners) {
            if (!m_Listeners.contains(p_Listener)) m_Listeners.add(p_Listener);
        }
        
    }
    
    /**
     * Opens the port and starts receiving. A port that cannot be opened reaches the listeners as
     * an exception, and false is returned.
     */
    public boolean connect(String p_PortName, int p_BaudRate, int p_DataBits, int p_StopBits, int p_Parity) {
        
        disconnect();
        
        SerialPort o_SerialPort;
        try {
            o_SerialPort = SerialPort.getCommPort(p_PortName);
        } catch (RuntimeException e) {
            fireException(new CommSerialPortException(CommSerialPortException.EXCEPTION_OPEN, "Port " + p_PortName + " not found: " + e.getMessage()));
            return false;
        }
        o_SerialPort.setComPortParameters(p_BaudRate, p_DataBits, (p_StopBits == 2) ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT, p_Parity);
        o_SerialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 200, 0);
        if (!o_SerialPort.openPort()) {
            fireException(new CommSerialPortException(CommSerialPortException.EXCEPTION_OPEN, "Port " + p_PortName + " could not be opened (error " + o_SerialPort.getLastErrorCode() + ")"));
            return false;
        }
        
        synchronized (m_SyncPort) {
            m_SerialPort = o_SerialPort;
        }
        Thread o_Receiver = new Thread(new Runnable() {
            public void run() {
                receive(o_SerialPort);
            }
        }, "CommSerialPortConnection " + p_PortName);
        o_Receiver.setDaemon(true);
        o_Receiver.start();
        
        fireConnection(1);
        return true;
        
    }
    
    /* Hands every received chunk to the listeners until the port is closed or fails. */
    private void receive(SerialPort p_SerialPort) {
        
        byte[] arrayBytes = new byte[1024];
        while (true) {
            int intLength = p_SerialPort.readBytes(arrayBytes, arrayBytes.length);
            synchronized (m_SyncPort) {
                if (m_SerialPort != p_SerialPort) return;
            }
            if (intLength < 0) {
                fireException(new CommSerialPortException(CommSerialPortException.EXCEPTION_IO, "Port " + p_SerialPort.getSystemPortPath() + " failed (error " + p_SerialPort.getLastErrorCode() + ")"));
                return;
            }
            if (intLength > 0) fireDataReceived(arrayBytes, intLength);
        }
        
    }
    
    /** Closes the port; the listeners hear of it when it was open. */
    public void disconnect() {
        
        SerialPort o_SerialPort;
        synchronized (m_SyncPort) {
            o_SerialPort = m_SerialPort;
            m_SerialPort = null;
        }
        if (o_SerialPort == null) return;
        
        o_SerialPort.closePort();
        fireConnection(0);
        
    }
    
    public void close() {
        
        disconnect();
        synchronized (m_Listeners) {
            m_Listeners.clear();
        }
        
    }
    
    /** Sends the whole array; false when the port is not open or the write fails. */
    public boolean write(ByteArray_Write p_ByteArray_Write) {
        
        SerialPort o_SerialPort;
        synchronized (m_SyncPort) {
            o_SerialPort = m_SerialPort;
        }
        if (o_SerialPort == null) return false;
        
        byte[] arrayBytes = p_ByteArray_Write.getByteArray();
        if (o_SerialPort.writeBytes(arrayBytes, arrayBytes.length) == arrayBytes.length) return true;
        
        fireException(new CommSerialPortException(CommSerialPortException.EXCEPTION_IO, "Write to port " + o_SerialPort.getSystemPortPath() + " failed (error " + o_SerialPort.getLastErrorCode() + ")"));
        return false;
        
    }
    
    /* Listeners are copied under their lock and called outside it. */
    private ArrayList<CommSerialPortEventListener> getListeners() {
        
        synchronized (m_Listeners) {
            return new ArrayList<CommSerialPortEventListener>(m_Listeners);
        }
        
    }
    
    private void fireConnection(int p_ConnectionStatus) {
        
        for (CommSerialPortEventListener o_Listener : getListeners()) {
            o_Listener.eventCommSerialPortConnection(p_ConnectionStatus);
        }
        
    }
    
    private void fireException(CommSerialPortException p_Exception) {
        
        for (CommSerialPortEventListener o_Listener : getListeners()) {
            o_Listener.eventCommSerialPortException(p_Exception);
        }
        
    }
    
    private void fireDataReceived(byte[] p_Bytes, int p_Length) {
        
        for (CommSerialPortEventListener o_Listener : getListeners()) {
            o_Listener.eventCommSerialPortDataReceived(p_Bytes, p_Length);
        }
        
    }
    
}
