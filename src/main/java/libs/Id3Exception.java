package libs;

/**
 * A tag that cannot be read or written as its format requires.
 */
public class Id3Exception extends Exception {
    public Id3Exception(String message) {
        super(message);
    }

    public Id3Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
