/*
 * JUnit tests that drive the interface the way a lighting program does, through output plugin 0,
 * against the port that the StageProfiStandIn.onPort() rule provides for the whole class. Each
 * test gets a fresh interface and plugin and closes them afterwards, so no connection or listener
 * carries over. StageProfiStandIn instances act as universe and listener and record the events
 * they receive as short strings, which the tests compare in order. Several tests disconnect and
 * reconnect before reading, so the read values come from the device rather than from the plugin's
 * held copy.
 */
package RalvaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** The lighting program's jobs: plug a universe, write and read DMX values, close, with the stand-in.
 */
public class CallerJobsTest {
    
    private DMX4All_StageProfiUSBDMXInterface m_Interface;
    private DMXHardwarePluginInterface m_Output;
    private StageProfiStandIn m_Universe;
    
    /**
     * A class rule: its before and after run once around all the tests, not around each one.
     */
    @ClassRule
    public static final ExternalResource s_StandIn = StageProfiStandIn.onPort();
    
    @Before
    public void createInterface() {
        
        m_Interface = new DMX4All_StageProfiUSBDMXInterface();
        m_Output = m_Interface.getDMXHardwarePlugin_Output(0);
        m_Universe = new StageProfiStandIn();
        
    }
    
    @After
    public void closeInterface() {
        // Runs even after a failed assertion, so a test that stops while connected still frees the
        // port for the next.
        m_Interface.close();
    }
    
    /* Connected and checked, as the lighting program finds it; a reconnect forgets the mirror. */
    private void connect(boolean p_Plug) {
        
        assertTrue(m_Interface.connect(StageProfiStandIn.PORT + ";230400"));
        assertTrue(m_Interface.requestCheckHardware());
        // Disconnect leaves the universe plugged (reads after a reconnect still reach m_Universe),
        // so reconnecting tests pass false.
        if (p_Plug) m_Output.requestDMXPlugConnection(m_Universe);
        
    }
    
    private static ArrayList<Integer> addresses(Integer... p_Addresses) {
        // Builds a mutable ArrayList, because the plugin methods take ArrayList rather than List.
        return new ArrayList<Integer>(List.of(p_Addresses));
    }
    
    @Test
    public void aUniverseIsPluggedAndUnplugged() {
        
        StageProfiStandIn o_Listener = new StageProfiStandIn();
        m_Interface.addDMXHardwareFeedbackInterface(o_Listener);
        
        // No connect in this test: plugging and unplugging need no open port.
        assertTrue(m_Output.requestDMXPlugConnection(m_Universe));
        assertSame(m_Universe, m_Output.getDMXPluggedInUniverse());
        assertTrue(m_Output.requestDMXPlugConnection(null));
        assertNull(m_Output.getDMXPluggedInUniverse());
        
        assertEquals(List.of("plugged true", "plugged false"), m_Universe.events());
        assertEquals(List.of("status 2", "hardwarePlugin false false", "hardwarePlugin false false"), o_Listener.events());
        
    }
    
    @Test
    public void writtenValuesAreClampedSentInTelegramsOf252AndHeldByTheDevice() {
        
        connect(true);
        int[] arrayValues = new int[512];
        arrayValues[0] = 255;
        arrayValues[7] = 128;
        arrayValues[299] = 300;
        arrayValues[300] = -4;
        // The span 0 to 300 holds 301 addresses, more than one telegram of 252, hence two write
        // events.
        assertTrue(m_Output.requestWriteValues(addresses(0, 7, 299, 300), arrayValues));
        assertEquals(2, m_Universe.count("write"));
        
        /* The mirror follows what was sent: clamped values are not held. */
        assertEquals(128, m_Output.getDMXPluginValues()[7]);
        
        // Reconnecting without plugging makes the read below come from the device, which holds 300
        // as 255 and -4 as 0.
        m_Interface.disconnect();
        connect(false);
        assertTrue(m_Output.requestReadValues(addresses(0, 300)));
        assertEquals(2, m_Universe.count("read"));
        int[] arrayRead = m_Output.getDMXPluginValues();
        assertEquals(List.of(255, 128, 255, 0), List.of(arrayRead[0], arrayRead[7], arrayRead[299], arrayRead[300]));
        
    }
    
    /* 508 addresses: three telegrams each way, the last address included. */
    @Test
    public void aSpanOver502IsWrittenAndReadInThreeTelegrams() {
        
        connect(true);
        int[] arrayValues = new int[512];
        arrayValues[3] = 3;
        arrayValues[250] = 150;
        arrayValues[507] = 99;
        // Only 3 and 507 are listed, yet 250 reads back as 150, so the whole span 3 to 507 is
        // written: 505 addresses, more than 2 × 252, so three telegrams.
        assertTrue(m_Output.requestWriteValues(addresses(3, 507), arrayValues));
        
        m_Interface.disconnect();
        connect(false);
        assertTrue(m_Output.requestReadValues(addresses(0, 507)));
        // Keeps only write and read events, so plug and status events between them do not disturb
        // the order.
        assertEquals(List.of("write", "write", "write", "read", "read", "read"), m_Universe.events().stream().filter(s -> s.equals("write") || s.equals("read")).toList());
        int[] arrayRead = m_Output.getDMXPluginValues();
        assertEquals(List.of(3, 150, 99), List.of(arrayRead[3], arrayRead[250], arrayRead[507]));
        
    }
    
    @Test
    public void aSingleValueIsWrittenAndReadAsText() {
        
        connect(true);
        int[] arrayValues = new int[512];
        arrayValues[42] = 128;
        // The single write goes through the interface with the plugin named, and the plugin's
        // values show 128 right after it.
        assertTrue(m_Interface.requestWriteValueSingle(m_Output, 42, arrayValues));
        assertEquals(128, m_Output.getDMXPluginValues()[42]);
        
        m_Interface.disconnect();
        connect(false);
        assertTrue(m_Output.requestReadValues(addresses(42)));
        assertEquals(128, m_Output.getDMXPluginValues()[42]);
        // One address, one read event.
        assertEquals(1, m_Universe.count("read"));
        
    }
    
    @Test
    public void nothingPluggedRefusesWritesAndReads() {
        
        connect(false);
        // Connected but with nothing plugged, all three request kinds return false.
        assertFalse(m_Output.requestWriteValues(addresses(1, 2), new int[512]));
        assertFalse(m_Interface.requestWriteValueSingle(m_Output, 1, new int[512]));
        assertFalse(m_Output.requestReadValues(addresses(1)));
        
    }
    
    /* The port is not open, so nothing is sent; answers are handed to the driver as the receiver
     * would, and a missing one times out. */
    @Test
    public void aWrongOrMissingAnswerReachesTheUniverse() throws Exception {
        
        // Plugging still works after a failed connect, so each failing request below reaches the
        // universe as an exception event.
        assertFalse(m_Interface.connect("/dev/ttyNoStageProfi;230400"));
        m_Output.requestDMXPlugConnection(m_Universe);
        new Thread(() -> {
            try {
                Thread.sleep(500);
                // Timed so that 'X' arrives while the single write waits and '1x5G' while the read
                // waits; the multi-address write then gets no answer.
                m_Interface.eventCommSerialPortDataReceived("X".getBytes(), 1);
                Thread.sleep(500);
                m_Interface.eventCommSerialPortDataReceived("1x5G".getBytes(), 4);
            } catch (InterruptedException e) { }
        }).start();
        
        assertFalse(m_Interface.requestWriteValueSingle(m_Output, 5, new int[512]));
        assertFalse(m_Output.requestReadValues(addresses(5)));
        assertFalse(m_Output.requestWriteValues(addresses(5, 6), new int[512]));
        // subList(1, 4) skips the first event, the plug; the two answered requests give 951 and
        // the unanswered one 952.
        assertEquals(List.of("pluginException 951", "pluginException 951", "pluginException 952"), m_Universe.events().subList(1, 4));
        
    }
    
    @Test
    public void anyOtherBaudRateKeepsThePrevious() {
        
        m_Interface.setComm_BaudRate(38400);
        // 9600 is not an accepted rate, so 38400 stays; with no port set, the parameters read
        // 'null;38400'.
        m_Interface.setComm_BaudRate(9600);
        assertEquals(38400, m_Interface.getComm_BaudRate());
        assertEquals("null;38400", m_Interface.getConnectionParameters());
        
    }
    
    @Test
    public void closeDisconnectsUnplugsAndDropsTheListeners() {
        
        StageProfiStandIn o_Listener = new StageProfiStandIn();
        m_Interface.addDMXHardwareFeedbackInterface(o_Listener);
        connect(true);
        
        m_Interface.close();
        // 2 is the code the dialog labels disconnected.
        assertEquals(2, m_Interface.getConnectionStatus());
        assertFalse(DMXHardwareInterface.s_ConnectedHardwareInterfaces.contains(m_Interface));
        assertNull(m_Output.getDMXPluggedInUniverse());
        assertTrue(m_Universe.events().contains("plugged false"));
        
        int intEvents = o_Listener.events().size();
        // After close, a further disconnect reaches no listener, so the event count is unchanged.
        m_Interface.disconnect();
        assertEquals(intEvents, o_Listener.events().size());
        
    }
    
}
