package libs;

/**
 * An unchecked failure of the SMB client: a request that could not be sent or answered, or a
 * handle used after it was closed. {@link NativeErrorException} adds the status a server
 * answered with.
 */
public class LibraryException extends RuntimeException {

    /**
     * Constructs an instance of <code>LibraryException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public LibraryException(java.lang.String msg) {
        super(msg);
    }

    public LibraryException(java.lang.String msg, Throwable cause) {
        super(msg, cause);
    }

    public LibraryException(Throwable cause) {
        super(cause);
    }
}
