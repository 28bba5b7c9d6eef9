package libs;

/** Port forwarding could not be set up. */
public class ForwardingException extends Exception {
    public ForwardingException(String message, Throwable cause) {
        super(message, cause);
    }
}
