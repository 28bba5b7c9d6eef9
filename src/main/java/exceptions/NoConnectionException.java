/*
 * Checked exception with an optional detail message and no added state.
 */
package exceptions;

public class NoConnectionException extends Exception {
    public NoConnectionException() {
        super();
    }

    public NoConnectionException(String msg) {
        super(msg);
    }
}
