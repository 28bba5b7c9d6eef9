package libs;

/**
 * Thrown when a length-prefixed field does not fit the buffer it is read from.
 */
public class BufferFormatException2 extends Exception {

    public BufferFormatException2(java.lang.String message) {
        super(message);
    }
}
