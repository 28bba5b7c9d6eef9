package libs;

/**
 * A failure of an SMB request: the NT status the server answered, or the cause or message of a local failure.
 */
public class SmbException extends java.io.IOException {
    /** The NT status code, 0 when the failure is not one the server reported. */
    public final int status;

    public SmbException(int status) {
        super(String.format("NT status 0x%08X", status));
        this.status = status;
    }

    public SmbException(java.lang.String message) {
        super(message);
        this.status = 0;
    }

    public SmbException(Throwable cause) {
        super(cause);
        this.status = 0;
    }
}
