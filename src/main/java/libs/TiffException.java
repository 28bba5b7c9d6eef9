package libs;

/**
 * TIFF data is malformed (bad byte order mark, bad offsets, unknown field types).
 */
public class TiffException extends Exception {
    public TiffException(String message, Throwable cause) {
        super(message, cause);
    }
}
