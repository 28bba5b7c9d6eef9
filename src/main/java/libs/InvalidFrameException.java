package libs;

/**
 * Thrown when a tag frame's header is not valid.
 */
public class InvalidFrameException extends Exception {

    public InvalidFrameException(String message) {
        super(message);
    }
}
