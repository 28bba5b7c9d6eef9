package libs;

/**
 * An SMB transaction request; its parameters and data are laid out in requestBuffer, a buffer
 * taken from BufferPool for the exchange.
 */
public class TransactionRequest {
    public byte[] requestBuffer;
}
