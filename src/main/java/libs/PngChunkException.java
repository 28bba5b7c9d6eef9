package libs;

/**
 * A PNG chunk that breaks the format: its length, its order, or a repeat of one that may appear once.
 */
public class PngChunkException extends Exception {

    public PngChunkException() {
        super();
    }

    public PngChunkException(java.lang.String message) {
        super(message);
    }

    public PngChunkException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
