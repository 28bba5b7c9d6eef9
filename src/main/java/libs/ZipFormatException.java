package libs;

/**
 * Unchecked failure while reading a ZIP archive's headers, with an optional reason code
 * (0 for an I/O failure, 6 for headers that could not be found).
 */
public final class ZipFormatException extends RuntimeException {

    /** The reason code given by the thrower, 0 where none was given. */
    public final int code;

    public ZipFormatException() {
        this.code = 0;
    }

    public ZipFormatException(java.lang.String message) {
        super(message);
        this.code = 0;
    }

    public ZipFormatException(java.lang.String message, int code) {
        super(message);
        this.code = code;
    }

    public ZipFormatException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    public ZipFormatException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
