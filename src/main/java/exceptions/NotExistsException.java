/*
 * Checked exception with an optional detail message and nothing added beyond Exception.
 */
package exceptions;

public class NotExistsException extends Exception {
    public NotExistsException() {
        super();
    }

    public NotExistsException(String msg) {
        super(msg);
    }
}
