package libs;

/**
 * A file is not a well-formed ZIP archive (no end of central directory, bad offsets).
 */
public class ZipFormatError extends Exception {
    public ZipFormatError(String message) {
        super(message);
    }

    public ZipFormatError(String message, Throwable cause) {
        super(message, cause);
    }
}
