package libs;

/**
 * Thrown while a frame is read from its bytes, when its data does not fit its format.
 */
public class StringWrapperException extends Exception {
    public StringWrapperException(String message) {
        super(message);
    }
}
