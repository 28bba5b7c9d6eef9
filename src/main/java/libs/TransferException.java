package libs;

/**
 * A data transfer (upload or download) broke off or was refused.
 */
public class TransferException extends java.io.IOException {
    public TransferException(java.lang.String message) {
        super(message);
    }
}
