/*
 * Callbacks a hardware interface makes to its registered listeners: connection status changes, the
 * result of a hardware check, exceptions, hardware information, and plug changes of its plugins.
 * The configuration dialog shows the first four on its labels and ignores both plugin events.
 */
package RalvaVex;

/** Listener of a hardware interface.
 */
public interface DMXHardwareFeedbackInterface {
    
    public void eventHardwareConnectionStatus(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ConnectionStatus, String p_Remark);
    
    public void eventHardwareCheck(DMXHardwareInterface p_DMXHardwareInterface, boolean p_CheckOk, String p_Remark);
    
    public void eventHardwareException(DMXHardwareInterface p_DMXHardwareInterface, int p_ExceptionType, String p_Remark);
    
    public void eventHardwareInfo(DMXHardwareInterface p_DMXHardwareInterface, String p_Info);
    
    /**
     * Carries the universe plugged in before the change and the one after.
     */
    public void eventHardwarePlugin(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_OldDMXUniverseFeedbackInterface, DMXHardwarePluginFeedbackInterface p_NewDMXUniverseFeedbackInterface);
    
    public void eventHardwarePluginChanged(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface);
    
}
