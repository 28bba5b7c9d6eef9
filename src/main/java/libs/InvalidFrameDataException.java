package libs;

/**
 * Thrown when a tag frame's data cannot be read.
 */
public class InvalidFrameDataException extends Exception {

    public InvalidFrameDataException(String message) {
        super(message);
    }
}
