/*
 * JUnit tests of the whole program through its Swing dialog: they start Main_2 or open the dialog
 * directly, type a port, click buttons and wait for label text, with the
 * StageProfiStandIn.onPort() rule providing the device port for the class. Components are found by
 * walking the dialog's container tree, and each Swing read or change runs on the event thread
 * through invokeAndWait. The dialog connects on its own thread, so results are awaited with
 * StageProfiStandIn.waitFor and its boolean is asserted. After each test the interface is closed
 * and every window disposed, so later tests start with no dialog showing.
 */
package RalvaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Main.Main_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** The program: Main_2, its configuration dialog and the hardware check, with the stand-in.
 */
public class ProgramTest {
    
    private DMX4All_StageProfiUSBDMXInterface m_Interface;
    private DMX4All_StageProfiUSBDMXInterface_Configuration m_Dialog;
    
    @ClassRule
    public static final ExternalResource s_StandIn = StageProfiStandIn.onPort();
    
    @After
    public void closeInterface() throws Exception {
        
        // Null when a test never created one, e.g. the Main_2 start test.
        if (m_Interface != null) m_Interface.close();
        // Disposes Main_2's windows too, on the event thread, so none is still showing when the
        // next test searches the windows.
        for (Window o_Window : Window.getWindows()) {
            EventQueue.invokeAndWait(o_Window::dispose);
        }
        
    }
    
    /* The dialog as Main_2 shows it. */
    private void showDialog() throws Exception {
        
        // Creating the interface and opening its dialog both happen on the event thread, as the
        // dialog is a Swing component.
        EventQueue.invokeAndWait(() -> {
            m_Interface = new DMX4All_StageProfiUSBDMXInterface();
            m_Interface.showConfigurationDialog(null);
            m_Dialog = m_Interface.getConfigurationDMX4All_StageProfiUSBDMXInterface();
        });
        
    }
    
    /**
     * Depth-first: a matching component is added before its own children are searched, so outer
     * components come before inner ones.
     */
    private static <T extends Component> List<T> find(Container p_Container, Class<T> p_Class) {
        
        List<T> o_Found = new ArrayList<T>();
        for (Component o_Component : p_Container.getComponents()) {
            if (p_Class.isInstance(o_Component)) o_Found.add(p_Class.cast(o_Component));
            if (o_Component instanceof Container) o_Found.addAll(find((Container) o_Component, p_Class));
        }
        return o_Found;
        
    }
    
    /**
     * Clicks every button with exactly this text inside invokeAndWait, so the listener has run
     * (for Connect, its thread has started) before click returns.
     */
    private void click(String p_Text) throws Exception {
        
        EventQueue.invokeAndWait(() -> {
            for (JButton o_Button : find(m_Dialog, JButton.class)) {
                if (o_Button.getText().equals(p_Text)) o_Button.doClick();
            }
        });
        
    }
    
    /**
     * Lower-cases only the label text, so p_Text must already be lower case; e.g. 'status 2'
     * matches 'Status 2 disconnected'.
     */
    private boolean labelShows(String p_Text) throws Exception {
        
        return StageProfiStandIn.waitFor(() -> {
            for (JLabel o_Label : find(m_Dialog, JLabel.class)) {
                if (o_Label.getText().toLowerCase().contains(p_Text)) return true;
            }
            return false;
        });
        
    }
    
    private void connect(String p_Port) throws Exception {
        
        /* Typed, as a user does. */
        EventQueue.invokeAndWait(() -> ((JTextField) find(m_Dialog, JComboBox.class).get(0).getEditor().getEditorComponent()).setText(p_Port));
        click("Connect");
        
    }
    
    @Test
    public void startOpensTheDialogWithPortsAndBaudRates() throws Exception {
        
        // Runs Main_2 with no arguments; the dialog is then found among all windows once it is
        // showing.
        Main_2.main(new String[0]);
        assertTrue(StageProfiStandIn.waitFor(() -> {
            for (Window o_Window : Window.getWindows()) {
                if ((o_Window instanceof DMX4All_StageProfiUSBDMXInterface_Configuration)  &&  o_Window.isShowing()) m_Dialog = (DMX4All_StageProfiUSBDMXInterface_Configuration) o_Window;
            }
            return m_Dialog != null;
        }));
        
        List<Object> o_Ports = new ArrayList<Object>();
        List<Object> o_BaudRates = new ArrayList<Object>();
        EventQueue.invokeAndWait(() -> {
            List<JComboBox> o_Combos = find(m_Dialog, JComboBox.class);
            // Combo 0 holds the ports refreshCommPorts listed, combo 1 the baud rates.
            for (int intItem = 0; intItem < o_Combos.get(0).getItemCount(); intItem++) o_Ports.add(o_Combos.get(0).getItemAt(intItem));
            for (int intItem = 0; intItem < o_Combos.get(1).getItemCount(); intItem++) o_BaudRates.add(o_Combos.get(1).getItemAt(intItem));
        });
        // On failure, the message shows the ports that were listed.
        assertTrue(o_Ports.toString(), o_Ports.contains(StageProfiStandIn.PORT));
        assertEquals(List.of(19200, 38400, 230400), o_BaudRates);
        
    }
    
    @Test
    public void connectChecksTheHardwareAndShowsItsInformationDisconnectAndConnectAgain() throws Exception {
        
        showDialog();
        connect(StageProfiStandIn.PORT);
        // Any label may match; the dialog requests hardware info only after a passing check, so
        // this waits for the whole connect thread.
        assertTrue(labelShows("stage ready"));
        // 5 is the code the dialog shows as hardware confirmed.
        assertEquals(5, m_Interface.getConnectionStatus());
        assertTrue(DMXHardwareInterface.s_ConnectedHardwareInterfaces.contains(m_Interface));
        
        click("Disconnect");
        assertTrue(labelShows("status 2"));
        assertEquals(2, m_Interface.getConnectionStatus());
        assertFalse(DMXHardwareInterface.s_ConnectedHardwareInterfaces.contains(m_Interface));
        
        // The same dialog and interface must connect again after a disconnect.
        connect(StageProfiStandIn.PORT);
        assertTrue(labelShows("stage ready"));
        assertEquals(5, m_Interface.getConnectionStatus());
        
    }
    
    @Test
    public void aPortThatCannotBeOpenedShowsTheExceptionAndStaysDisconnected() throws Exception {
        
        showDialog();
        StageProfiStandIn o_Listener = new StageProfiStandIn();
        m_Interface.addDMXHardwareFeedbackInterface(o_Listener);
        connect("/dev/ttyNoStageProfi");
        // The remark label shows the exception's remark, matched in lower case.
        assertTrue(labelShows("commport exception"));
        assertTrue(StageProfiStandIn.waitFor(() -> {
            List<String> o_Events = o_Listener.events();
            // The exception must come before the last status 2.
            return o_Events.contains("exception 900")  &&  (o_Events.lastIndexOf("status 2") > o_Events.indexOf("exception 900"));
        }));
        assertEquals(2, m_Interface.getConnectionStatus());
        // Status 4, which the dialog shows as port open, must never have been reported.
        assertFalse(o_Listener.events().contains("status 4"));
        
    }
    
    @Test
    public void closingTheWindowDisconnectsAndClosesTheDialog() throws Exception {
        
        showDialog();
        connect(StageProfiStandIn.PORT);
        assertTrue(labelShows("stage ready"));
        
        /* What Main_2's window listener calls before System.exit. */
        m_Interface.disconnect();
        m_Interface.close();
        assertEquals(2, m_Interface.getConnectionStatus());
        // The dialog must end up disposed, no longer displayable, as a result of closing the
        // interface.
        assertTrue(StageProfiStandIn.waitFor(() -> !m_Dialog.isDisplayable()));
        
    }
    
    /* A check answered wrongly, or not at all, fails and disconnects. The port is not open, so
     * nothing is sent, and the answer is handed to the driver as the receiver would. */
    @Test
    public void aWrongOrMissingCheckAnswerFailsAndDisconnects() throws Exception {
        
        // No dialog here; the interface is driven directly.
        m_Interface = new DMX4All_StageProfiUSBDMXInterface();
        StageProfiStandIn o_Listener = new StageProfiStandIn();
        m_Interface.addDMXHardwareFeedbackInterface(o_Listener);
        assertFalse(m_Interface.connect("/dev/ttyNoStageProfi;230400"));
        
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) { }
            // 'X' arrives half a second in, while the first check waits; the second check gets no
            // answer at all.
            m_Interface.eventCommSerialPortDataReceived("X".getBytes(), 1);
        }).start();
        int intEvents = o_Listener.events().size();
        assertFalse(m_Interface.requestCheckHardware());
        // The wrong and the missing answer each give the same three events, in this order.
        assertEquals(List.of("check false", "exception 910", "status 2"), o_Listener.events().subList(intEvents, intEvents + 3));
        
        intEvents = o_Listener.events().size();
        assertFalse(m_Interface.requestCheckHardware());
        assertEquals(List.of("check false", "exception 910", "status 2"), o_Listener.events().subList(intEvents, intEvents + 3));
        
    }
    
}
