package libs;

/**
 * A checked exception that carries only a message, with no cause.
 */
public final class LibraryException extends Exception {

    /**
     * Constructs an instance of <code>LibraryException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public LibraryException(java.lang.String msg) {
        super(msg);
    }
}
