package libs;

/**
 * Thrown while a frame is read from its bytes, when its data does not fit its format.
 */
public class FrameReadException extends Exception {
    public FrameReadException(String message) {
        super(message);
    }
}
