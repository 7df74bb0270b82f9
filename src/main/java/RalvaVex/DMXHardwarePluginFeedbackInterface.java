package RalvaVex;

/** A DMX universe, plugged into a plugin of a hardware interface.
 */
public interface DMXHardwarePluginFeedbackInterface {
    
    /** p_DMXUniverseFeedbackInterface is the universe now plugged in, or null when unplugged. */
    public void eventPlugin(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_DMXUniverseFeedbackInterface);
    
    /**
     * Called for the universe plugged into the plugin that wrote.
     */
    public void eventPluginWriteValues(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int[] p_AllInterfaceValues);
    
    public void eventPluginReadValues(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int[] p_ArrayValues);
    
    /**
     * A failed write or read is reported here to the plugged universe, as well as by the false the
     * request returns.
     */
    public void eventPluginException(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ExceptionType, String p_Remark);
    
    /**
     * Same status numbers as the hardware listener.
     */
    public void eventPluginConnectionStatus(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ConnectionStatus, String p_Remark);
    
}
