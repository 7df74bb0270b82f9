/*
 * Starts the program by loading the library named for the DMX interface, then, on the Swing event
 * thread, builds the interface object, gets its configuration dialog and shows it. Closing that
 * dialog shuts the interface down and ends the process.
 */
package Main;

import RalvaVex.DMX4All_StageProfiUSBDMXInterface;
import RalvaVex.DMX4All_StageProfiUSBDMXInterface_Configuration;

import LiveCommSerial.CommSerialPortConnection;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.UIManager;

public class Main_2 {


	private static final int PORT = 65111;

	public static void main(String[] args) {
		try {
			// If the system look and feel cannot be set, the trace is printed and startup goes on
			// with the default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// A load failure is only printed, so the interface is still created.
					CommSerialPortConnection.loadLibrary("DMX4All_StageProfiUSBDMXInterface");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final DMX4All_StageProfiUSBDMXInterface o_DMX4All_StageProfiUSBDMXInterface = new DMX4All_StageProfiUSBDMXInterface();
				o_DMX4All_StageProfiUSBDMXInterface.showConfigurationDialog(null);
				DMX4All_StageProfiUSBDMXInterface_Configuration dialog = o_DMX4All_StageProfiUSBDMXInterface.getConfigurationDMX4All_StageProfiUSBDMXInterface();
				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						// The interface is disconnected before it is closed, and then the JVM
						// exits with status 0.
						o_DMX4All_StageProfiUSBDMXInterface.disconnect();
						o_DMX4All_StageProfiUSBDMXInterface.close();
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

}
