/* Replacement (stubs/) for the maker's serial library LiveCommSerial: a failure of the port. */
package LiveCommSerial;

public class CommSerialPortException extends Exception {
    
    /** The port could not be opened. */
    public static final int EXCEPTION_OPEN = 1;
    /** Reading or writing failed while the port was open. */
    public static final int EXCEPTION_IO   = 2;
    
    private int m_ExceptionType;
    
    public CommSerialPortException(int p_ExceptionType, String p_Message) {
        
        super(p_Message);
        m_ExceptionType = p_ExceptionType;
        
    }
    
    public int getExceptionType() {
        return m_ExceptionType;
    }
    
}
