/*
 * A checked exception that carries a message and, optionally, an underlying cause that is chained
 * into stack traces.
 */
package libs;

public final class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
