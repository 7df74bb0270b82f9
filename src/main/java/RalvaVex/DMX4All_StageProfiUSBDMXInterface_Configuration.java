/*
 * A Swing dialog that edits an interface's serial port and baud rate, opens and closes its
 * connection, and shows what the interface reports back. Connect copies the combo boxes into the
 * interface, then a new thread connects, runs the hardware check and, if that passes, requests
 * hardware info; Disconnect calls the interface directly. The constructor registers the dialog as
 * the interface's feedback listener, and every handled event reaches its labels through
 * invokeLater. The port list stays empty until refreshCommPorts fills it.
 */
package RalvaVex;

import LiveCommSerial.CommSerialPortConnection;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Configuration dialog of a DMX4All StageProfi USB DMX interface: port, baud rate, connection.
 */
public class DMX4All_StageProfiUSBDMXInterface_Configuration extends JDialog implements DMXHardwareFeedbackInterface {
    
    /**
     * The interface this dialog configures: the dialog sets its port and rate, connects it and
     * listens to it.
     */
    private DMX4All_StageProfiUSBDMXInterface m_DMX4All_StageProfiUSBDMXInterface;
    /**
     * Only decides whether the connect thread prints its parameters.
     */
    private boolean m_DebugOn;
    
    private JComboBox<String>  m_ComboCommPort;
    private JComboBox<Integer> m_ComboBaudRate;
    private JButton m_ButtonConnect;
    private JButton m_ButtonDisconnect;
    private JLabel  m_LabelStatus;
    private JLabel  m_LabelRemark;
    private JLabel  m_LabelHardwareInfo;
    
    public DMX4All_StageProfiUSBDMXInterface_Configuration(Frame p_Frame, boolean p_Modal, DMX4All_StageProfiUSBDMXInterface p_DMX4All_StageProfiUSBDMXInterface, boolean p_DebugOn) {
        
        super(p_Frame, DMX4All_StageProfiUSBDMXInterface.staticManufacturerName() + " StageProfi MK2 USB-DMX", p_Modal);
        m_DMX4All_StageProfiUSBDMXInterface = p_DMX4All_StageProfiUSBDMXInterface;
        m_DebugOn = p_DebugOn;
        
        /* Port, typed where the system doesn't list it, and the baud rates the interface accepts. */
        m_ComboCommPort = new JComboBox<String>();
        m_ComboCommPort.setEditable(true);
        m_ComboBaudRate = new JComboBox<Integer>(new Integer[] {19200, 38400, 230400});
        // Preselects the interface's current rate. For this non-editable combo, a rate not among
        // the three leaves the selection unchanged.
        m_ComboBaudRate.setSelectedItem(p_DMX4All_StageProfiUSBDMXInterface.getComm_BaudRate());
        m_ButtonConnect    = new JButton("Connect");
        m_ButtonDisconnect = new JButton("Disconnect");
        m_LabelStatus       = new JLabel();
        m_LabelRemark       = new JLabel(" ");
        m_LabelHardwareInfo = new JLabel(" ");
        
        m_ButtonConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent p_ActionEvent) {
                connect();
            }
        });
        // Disconnect runs on the event thread, unlike Connect; its status event is still shown
        // through showText.
        m_ButtonDisconnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent p_ActionEvent) {
                m_DMX4All_StageProfiUSBDMXInterface.disconnect();
            }
        });
        
        JPanel o_PanelSettings = new JPanel(new GridLayout(0, 2, 4, 4));
        o_PanelSettings.add(new JLabel("Port"));
        o_PanelSettings.add(m_ComboCommPort);
        o_PanelSettings.add(new JLabel("Baud rate"));
        o_PanelSettings.add(m_ComboBaudRate);
        o_PanelSettings.add(m_ButtonConnect);
        o_PanelSettings.add(m_ButtonDisconnect);
        o_PanelSettings.add(m_LabelStatus);
        
        getContentPane().add(o_PanelSettings, BorderLayout.NORTH);
        getContentPane().add(m_LabelHardwareInfo, BorderLayout.CENTER);
        getContentPane().add(m_LabelRemark, BorderLayout.SOUTH);
        setSize(520, 360);
        
        // Registered after all labels exist, so an event arriving at once finds them ready.
        p_DMX4All_StageProfiUSBDMXInterface.addDMXHardwareFeedbackInterface(this);
        
    }
    
    /** Lists the system's serial ports, keeping the chosen one. */
    public void refreshCommPorts() {
        
        // The port is read before the list is emptied, because removeAllItems changes the
        // selection. A port not in the list still shows, since the combo is editable; a null port
        // leaves the first listed name selected.
        String stringCommPort = m_DMX4All_StageProfiUSBDMXInterface.getComm_Port();
        m_ComboCommPort.removeAllItems();
        for (String stringName : CommSerialPortConnection.getCommPortNames()) {
            m_ComboCommPort.addItem(stringName);
        }
        if (stringCommPort != null) m_ComboCommPort.setSelectedItem(stringCommPort);
        
    }
    
    /* Each request blocks up to 10 s, so the connection is made off the event thread. */
    private void connect() {
        
        // Reads the editor's text, not the selected item, so a typed port is used even if not
        // confirmed with Enter.
        m_DMX4All_StageProfiUSBDMXInterface.setComm_Port(String.valueOf(m_ComboCommPort.getEditor().getItem()));
        // The rate comes from the three-entry list, as that combo is not editable.
        m_DMX4All_StageProfiUSBDMXInterface.setComm_BaudRate((Integer) m_ComboBaudRate.getSelectedItem());
        m_LabelRemark.setText(" ");
        m_LabelHardwareInfo.setText(" ");
        
        // Taken on the event thread, so the new thread connects with exactly the port and rate
        // just set, e.g. PORT;230400.
        final String stringConnectionParameters = m_DMX4All_StageProfiUSBDMXInterface.getConnectionParameters();
        new Thread(new Runnable() {
            public void run() {
                
                if (m_DebugOn) System.out.println("DMX4All_StageProfiUSBDMXInterface_Configuration connect " + stringConnectionParameters);
                // A failed connect stops here. The check runs only on an open port, and the info
                // request only after the check passes.
                if (!m_DMX4All_StageProfiUSBDMXInterface.connect(stringConnectionParameters)) return;
                if (m_DMX4All_StageProfiUSBDMXInterface.requestCheckHardware()) m_DMX4All_StageProfiUSBDMXInterface.requestHardwareInfo();
                
            }
        }, "DMX4All_StageProfiUSBDMXInterface_Configuration connect").start();
        
    }
    
    public void close() {
        
        dispose();
        
    }
    
    /* Feedback of the interface, from any thread: shown on the event thread. */
    private void showText(final JLabel p_Label, final String p_Text) {
        
        // Labels change only on the event thread; the final parameters let the Runnable capture
        // them.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                p_Label.setText(p_Text);
            }
        });
        
    }
    
    @Override
    public void eventHardwareConnectionStatus(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ConnectionStatus, String p_Remark) {
        
        String stringStatus;
        // Only codes 2, 4 and 5 get a word; any other shows its number alone, e.g. 3 gives 'Status
        // 3 '.
        switch (p_ConnectionStatus) {
            case 2:  stringStatus = "disconnected";       break;
            case 4:  stringStatus = "port open";          break;
            case 5:  stringStatus = "hardware confirmed"; break;
            default: stringStatus = "";
        }
        showText(m_LabelStatus, "Status " + p_ConnectionStatus + " " + stringStatus);
        // Disconnecting also clears old hardware information, so a later connection starts from a
        // blank line.
        if (p_ConnectionStatus == 2) showText(m_LabelHardwareInfo, " ");
        
    }
    
    @Override
    public void eventHardwareCheck(DMXHardwareInterface p_DMXHardwareInterface, boolean p_CheckOk, String p_Remark) {
        
        // Check and exception remarks share the bottom label, so the later one replaces the
        // earlier.
        showText(m_LabelRemark, p_Remark);
        
    }
    
    @Override
    public void eventHardwareException(DMXHardwareInterface p_DMXHardwareInterface, int p_ExceptionType, String p_Remark) {
        
        showText(m_LabelRemark, p_Remark);
        
    }
    
    @Override
    public void eventHardwareInfo(DMXHardwareInterface p_DMXHardwareInterface, String p_Info) {
        
        showText(m_LabelHardwareInfo, p_Info);
        
    }
    
    /**
     * Plug changes are not shown in the dialog.
     */
    @Override
    public void eventHardwarePlugin(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_OldDMXUniverseFeedbackInterface, DMXHardwarePluginFeedbackInterface p_NewDMXUniverseFeedbackInterface) {
        
    }
    
    @Override
    public void eventHardwarePluginChanged(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface) {
        
    }
    
}
