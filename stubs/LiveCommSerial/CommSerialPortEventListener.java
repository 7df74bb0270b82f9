/* Replacement (stubs/) for the maker's serial library LiveCommSerial: listener of a serial connection. */
package LiveCommSerial;

public interface CommSerialPortEventListener {
    
    /** 1: port opened; 0: port closed. */
    public void eventCommSerialPortConnection(int p_ConnectionStatus);
    
    public void eventCommSerialPortComm(CommSerialPortEvent p_CommSerialPortEvent);
    
    /** Always a CommSerialPortException. */
    public void eventCommSerialPortException(Exception p_Exception);
    
    /** Bytes 0..p_InputLength-1 of p_InputBytes were received; the array is reused afterwards. */
    public void eventCommSerialPortDataReceived(byte[] p_InputBytes, int p_InputLength);
    
}
