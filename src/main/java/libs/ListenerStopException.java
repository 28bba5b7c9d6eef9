package libs;

/**
 * Thrown by an event listener to stop the delivery of an event quietly (it is not logged).
 */
public class ListenerStopException extends RuntimeException {

    public ListenerStopException(java.lang.String message) {
        super(message);
    }

    public ListenerStopException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
