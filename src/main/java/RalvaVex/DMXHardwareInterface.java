/*
 * The contract for one piece of DMX hardware: identity and description, serial settings,
 * connection life cycle, listeners, and plugins that universes plug into. Methods such as
 * getDMXPluginValues take the plugin as an argument, mirroring same-named methods of
 * DMXHardwarePluginInterface. s_ConnectedHardwareInterfaces is one static list shared by every
 * implementation; the tests expect an interface in it while connected and gone after disconnect or
 * close. Being Externalizable, an implementation needs readExternal, writeExternal and a public
 * no-argument constructor.
 */
package RalvaVex;

import java.awt.Frame;
import java.io.Externalizable;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/** A DMX hardware interface: its description, configuration, connection and DMX plugins.
 */
public interface DMXHardwareInterface extends Externalizable {
    
    /* Hardware interfaces whose port is open. */
    public static ArrayList<DMXHardwareInterface> s_ConnectedHardwareInterfaces = new ArrayList<DMXHardwareInterface>();
    
    public void close();
    
    public String getID();
    
    public void setID(String p_ID);
    
    public ImageIcon getIconInterface();
    
    public ImageIcon getIconLogo();
    
    public void showConfigurationDialog(Frame p_Frame);
    
    public void closeConfigurationDialog();
    
    public String getInterfaceName();
    
    public String getInterfaceDescription();
    
    public int getInterfaceVersionGroup();
    
    public String getManufacturerName();
    
    public String getManufacturerAddress();
    
    public String getManufacturerHomepage();
    
    public int getConnectionType();
    
    public void setComm_Port(String p_CommPort);
    
    public String getComm_Port();
    
    /**
     * The tests expect only 19200, 38400 and 230400 to be taken; any other rate keeps the previous
     * one.
     */
    public void setComm_BaudRate(int p_BaudRate);
    
    public int getComm_BaudRate();
    
    public int getComm_DataBits();
    
    public int getComm_StopBits();
    
    public int getComm_Parity();
    
    public int getAddressCount();
    
    public void addDMXHardwareFeedbackInterface(DMXHardwareFeedbackInterface p_DMXHardwareFeedbackInterface);
    
    public void removeDMXHardwareFeedbackInterface(DMXHardwareFeedbackInterface p_DMXHardwareFeedbackInterface);
    
    public int getDMXPluginCount();
    
    public String getDMXPluginInfo(DMXHardwarePluginInterface p_DMXHardwarePluginInterface);
    
    public int getDMXPluginType(DMXHardwarePluginInterface p_DMXHardwarePluginInterface);
    
    public boolean changeDMXPluginType(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_DMXPlugInType);
    
    public DMXHardwarePluginFeedbackInterface getDMXPluggedInUniverse(DMXHardwarePluginInterface p_DMXHardwarePluginInterface);
    
    public boolean requestDMXPlugConnection(DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_DMXUniverseFeedbackInterface);
    
    public int[] getDMXPluginValues(DMXHardwarePluginInterface p_DMXHardwarePluginInterface);
    
    public void setDebugOn(boolean p_DebugOn);
    
    public void setDebugFailureOn(boolean p_DebugOn);
    
    /** Connects with parameters as getConnectionParameters() gives them. */
    public boolean connect(String p_ConnectionParam);
    
    public boolean disconnect();
    
    public boolean getIsConnected();
    
    /**
     * The dialog names 2 disconnected, 4 port open and 5 hardware confirmed.
     */
    public int getConnectionStatus();
    
    /**
     * Port and baud joined by ';', e.g. 'null;38400' before any port is set.
     */
    public String getConnectionParameters();
    
    /**
     * Called after the port is open. The tests expect a failed check to report the check result,
     * an exception and status 2, in that order.
     */
    public boolean requestCheckHardware();
    
    public boolean requestHardwareInfo();
    
    public DMXHardwarePluginInterface getDMXHardwarePlugin(int p_Index);
    
    /**
     * Output and input plugins are indexed separately; the example and the tests use output 0.
     */
    public DMXHardwarePluginInterface getDMXHardwarePlugin_Output(int p_Index);
    
    public DMXHardwarePluginInterface getDMXHardwarePlugin_Input(int p_Index);
    
}
