package libs;

/**
 * The response to an SMB transaction: its wire format is read into responseBuffer, a buffer
 * taken from BufferPool for the exchange.
 */
public abstract class TransResponseBase {
    public byte[] responseBuffer;

    /**
     * Reads the response's own fields from buffer; returns the bytes consumed.
     */
    public abstract int readWireFormat(int offset, int length, byte[] buffer);

    /**
     * Writes the response's own fields into buffer; returns the bytes written.
     */
    public abstract int writeWireFormat(byte[] buffer);
}
