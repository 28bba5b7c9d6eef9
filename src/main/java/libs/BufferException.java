package libs;

/**
 * Thrown when the bytes of a message cannot be read as the message says they are laid out.
 */
public class BufferException extends Exception {

    public BufferException(java.lang.String message) {
        super(message);
    }
}
