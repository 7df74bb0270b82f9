package RalvaVex;

import java.util.ArrayList;

/** One DMX plugin of a hardware interface, into which a universe is plugged.
 */
public interface DMXHardwarePluginInterface {
    
    public String getDMXPluginInfo();
    
    public int getDMXPluginType();
    
    public boolean changeDMXPluginType(int p_DMXPlugInType);
    
    /** Plugs the universe in; null unplugs. */
    public boolean requestDMXPlugConnection(DMXHardwarePluginFeedbackInterface p_DMXUniverseFeedbackInterface);
    
    public DMXHardwarePluginFeedbackInterface getDMXPluggedInUniverse();
    
    /**
     * Indexed by zero-based address. After a reconnect it holds only values read since.
     */
    public int[] getDMXPluginValues();
    
    /**
     * Only the listed addresses are sent. Returns false when no universe is plugged in.
     */
    public boolean requestWriteValues(ArrayList<Integer> p_ChangedAddresses, int[] p_AllValues);
    
    /**
     * Values read land in getDMXPluginValues().
     */
    public boolean requestReadValues(ArrayList<Integer> p_Addresses);
    
    public int getPluginIndex();
    
    public void propertyChanged(DMXHardwarePluginFeedbackInterface p_DMXHardwarePluginFeedbackInterface);
    
    public boolean requestWriteMIDIMessage(byte[] p_MIDIBytes);
    
}
