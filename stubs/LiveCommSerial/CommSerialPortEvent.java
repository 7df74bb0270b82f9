/* Replacement (stubs/) for the maker's serial library LiveCommSerial: an event of the port. */
package LiveCommSerial;

public class CommSerialPortEvent {
    
}
