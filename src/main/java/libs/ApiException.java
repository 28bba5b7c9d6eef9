package libs;

/**
 * A web service answered a request with an error of its own (not an HTTP failure).
 */
public class ApiException extends Exception {

    public ApiException(java.lang.String message) {
        super(message);
    }

    public ApiException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
