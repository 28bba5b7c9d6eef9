package libs;

/**
 * The answer to a {@link PipeTransactionRequest}: its data is what the pipe answered, and goes to
 * the reading side of the pipe, where one is open.
 */
public final class PipeTransactionResponse extends TransResponseBase {
    /** The pipe the request went to. */
    public UrlSource session;

    /** Hands the answer's length bytes from offset to the pipe's reading side; returns them all. */
    @Override
    public final int readWireFormat(int offset, int length, byte[] buffer) {
        SmbHandleState in = this.session.state;
        if (in != null) {
            in.receive(buffer, offset, length);
        }
        return length;
    }

    /** An answer is read, never written. */
    @Override
    public final int writeWireFormat(byte[] buffer) {
        return 0;
    }

    @Override
    public final String toString() {
        return "TransTransactNamedPipeResponse[" + super.toString() + "]";
    }
}
