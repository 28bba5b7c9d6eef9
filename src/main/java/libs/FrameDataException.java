package libs;

/**
 * Thrown while a frame is read from its bytes, when its data does not fit its format.
 */
public class FrameDataException extends Exception {
    public FrameDataException(String message) {
        super(message);
    }
}
