/* The README's example: plays the lighting program's part. It plugs a universe of its own into
 * the interface, writes the given values and reads them back.
 * Usage: java -cp target/DMX4All_StageProfiUSBDMXInterface.jar example/StageProfiExample.java PORT ADDRESS=VALUE ... */
import RalvaVex.DMX4All_StageProfiUSBDMXInterface;
import RalvaVex.DMXHardwareInterface;
import RalvaVex.DMXHardwarePluginFeedbackInterface;
import RalvaVex.DMXHardwarePluginInterface;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves as both the program and the universe. main plugs a new instance into output 0, and each
 * event method only prints what the interface reports to that universe.
 */
public class StageProfiExample implements DMXHardwarePluginFeedbackInterface {
    
    public static void main(String[] p_Args) {
        
        DMX4All_StageProfiUSBDMXInterface o_Interface = new DMX4All_StageProfiUSBDMXInterface();
        // The port argument gets ';230400' appended, the port;baud form that
        // getConnectionParameters() produces. Because of ||, the hardware check runs only after
        // the port opened. Either failure closes the interface and exits with status 1.
        if (!o_Interface.connect(p_Args[0] + ";230400")  ||  !o_Interface.requestCheckHardware()) {
            System.out.println("No StageProfi on " + p_Args[0]);
            o_Interface.close();
            System.exit(1);
        }
        
        // Output plugin 0 receives the universe, and the write and read requests below go through
        // this plugin, not through the interface itself.
        DMXHardwarePluginInterface o_Output = o_Interface.getDMXHardwarePlugin_Output(0);
        o_Output.requestDMXPlugConnection(new StageProfiExample());
        
        /* ADDRESS=VALUE pairs. */
        int[] arrayValues = new int[o_Interface.getAddressCount()];
        // Collects the addresses in argument order. Each argument must look like ADDRESS=VALUE
        // with an address below getAddressCount(); otherwise parsing or indexing throws before
        // anything is written.
        ArrayList<Integer> o_Addresses = new ArrayList<Integer>();
        for (int intArg = 1; intArg < p_Args.length; intArg++) {
            String[] arrayPair = p_Args[intArg].split("=");
            int intAddress = Integer.parseInt(arrayPair[0]);
            // Values sit at their address's index in a full-size array, so addresses not named
            // stay 0. A repeated address keeps its last value but is listed twice.
            arrayValues[intAddress] = Integer.parseInt(arrayPair[1]);
            o_Addresses.add(intAddress);
        }
        // Ascending whatever the argument order, e.g. '7=1 3=2' gives [3, 7].
        Collections.sort(o_Addresses);
        
        // Prints the boolean each request returns. The read is sent after the write, for the same
        // addresses.
        System.out.println("requestWriteValues: " + o_Output.requestWriteValues(o_Addresses, arrayValues));
        System.out.println("requestReadValues: " + o_Output.requestReadValues(o_Addresses));
        // The plugin's values after the read, indexed by address like arrayValues, so only the
        // requested addresses are printed.
        int[] arrayRead = o_Output.getDMXPluginValues();
        for (int intAddress : o_Addresses) {
            System.out.println("address " + intAddress + " = " + arrayRead[intAddress]);
        }
        
        o_Interface.close();
        
    }
    
    /* The universe's events. */
    public void eventPlugin(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, DMXHardwarePluginFeedbackInterface p_DMXUniverseFeedbackInterface) {
        System.out.println("eventPlugin: " + ((p_DMXUniverseFeedbackInterface == null) ? "unplugged" : "plugged in") + " at " + p_DMXHardwarePluginInterface.getDMXPluginInfo());
    }
    
    public void eventPluginWriteValues(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int[] p_AllInterfaceValues) {
        System.out.println("eventPluginWriteValues");
    }
    
    public void eventPluginReadValues(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int[] p_ArrayValues) {
        System.out.println("eventPluginReadValues");
    }
    
    public void eventPluginException(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ExceptionType, String p_Remark) {
        System.out.println("eventPluginException: " + p_ExceptionType + " " + p_Remark);
    }
    
    public void eventPluginConnectionStatus(DMXHardwareInterface p_DMXHardwareInterface, DMXHardwarePluginInterface p_DMXHardwarePluginInterface, int p_ConnectionStatus, String p_Remark) {
        System.out.println("eventPluginConnectionStatus: " + p_ConnectionStatus);
    }
    
}
