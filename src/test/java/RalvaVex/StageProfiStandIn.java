package RalvaVex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Test helper: the device stand-in of stubs/ on a port, and events recorded from the driver.
 */
public class StageProfiStandIn implements DMXHardwareFeedbackInterface, DMXHardwarePluginFeedbackInterface {
    
    /**
     * Passed to the script as its only argument, and required to appear in the script's first
     * output line before tests run.
     */
    public static final String PORT = "/dev/ttyStageProfiTest";
    
    /** The stand-in on PORT while a test class runs. */
    public static ExternalResource onPort() {
        
        return new ExternalResource() {
            
            private Process m_Process;
            
            @Override
            protected void before() throws Exception {
                
                m_Process = new ProcessBuilder("python3", "stubs/stageprofi_standin.py", PORT).redirectErrorStream(true).start();
                // Reads just one line; because stderr is merged into stdout, a Python error
                // message arrives here and ends up in the exception text, and null means the
                // process ended without printing anything.
                String stringLine = new BufferedReader(new InputStreamReader(m_Process.getInputStream())).readLine();
                if ((stringLine == null)  ||  !stringLine.contains(PORT)) throw new IllegalStateException("stand-in: " + stringLine);
                
            }
            
            @Override
            protected void after() {
                
                // Waiting after destroy makes sure the process has exited before the rule returns.
                m_Process.destroy();
                try {
                    m_Process.waitFor();
                } catch (InterruptedException e) { }
                
            }
            
        };
        
    }
    
    /**
     * Polls the condition every 20 ms for up to 15 seconds: it returns true as soon as the
     * condition holds and false once the deadline has passed, so a condition that turns true after
     * 100 ms returns true after about six checks.
     */
    public static boolean waitFor(BooleanSupplier p_Condition) throws InterruptedException {
        
        long longEnd = System.currentTimeMillis() + 15000;
        while (!p_Condition.getAsBoolean()) {
            if (System.currentTimeMillis() > longEnd) return false;
            Thread.sleep(20);
        }
        return true;
        
    }
    
    /* The events heard, one string each. */
    private final List<String> m_Events = new ArrayList<String>();
    
    public synchronized List<String> events() {
        // Returns a copy so callers can iterate it while driver threads go on recording.
        return new ArrayList<String>(m_Events);
    }
    
    /**
     * Counts only exact string matches, so "status 1" recorded twice gives 2 and is never matched
     * by "status 10".
     */
    public synchronized int count(String p_Event) {
        
        int intCount = 0;
        for (String stringEvent : m_Events) {
            if (stringEvent.equals(p_Event)) intCount++;
        }
        return intCount;
        
    }
    
    private synchronized void record(String p_Event) {
        m_Events.add(p_Event);
    }
    
    public void eventHardwareConnectionStatus(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ConnectionStatus, String p_Remark) {
        record("status " + p_ConnectionStatus);
    }
    
    public void eventHardwareCheck(DMXHardwareInterface p_DMXHardwareInterface, boolean p_CheckOk, String p_Remark) {
        record("check " + p_CheckOk);
    }
    
    public void eventHardwareException(DMXHardwareInterface p_DMXHardwareInterface, int p_ExceptionType, String p_Remark) {
        record("exception " + p_ExceptionType);
    }
    
    public void eventHardwareInfo(DMXHardwareInterface p_DMXHardwareInterface, String p_Info) {
        record("info");
    }
    
    public void eventHardwarePlugin(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_OldDMXUniverseFeedbackInterface, DMXHardwarePluginFeedbackInterface p_NewDMXUniverseFeedbackInterface) {
        // Records whether this object is the old and the new feedback listener, for example
        // "hardwarePlugin false true" right after it was plugged in.
        record("hardwarePlugin " + (p_OldDMXUniverseFeedbackInterface == this) + " " + (p_NewDMXUniverseFeedbackInterface == this));
    }
    
    public void eventHardwarePluginChanged(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface) {
        record("pluginChanged");
    }
    
    public void eventPlugin(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_DMXUniverseFeedbackInterface) {
        // Gives "plugged true" only when the listener passed in is this same instance.
        record("plugged " + (p_DMXUniverseFeedbackInterface == this));
    }
    
    public void eventPluginWriteValues(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int[] p_AllInterfaceValues) {
        record("write");
    }
    
    public void eventPluginReadValues(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int[] p_ArrayValues) {
        record("read");
    }
    
    public void eventPluginException(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ExceptionType, String p_Remark) {
        record("pluginException " + p_ExceptionType);
    }
    
    public void eventPluginConnectionStatus(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ConnectionStatus, String p_Remark) {
        record("pluginStatus " + p_ConnectionStatus);
    }
    
}
