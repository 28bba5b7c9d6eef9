package libs;

/**
 * Thrown when a server's message breaks the SMB2 protocol, such as by naming a context type the
 * protocol does not know.
 */
public class SmbProtocolException extends LibraryException {

    public SmbProtocolException(java.lang.String message) {
        super(message);
    }
}
