/*
 * Unchecked via NullPointerException, constructible with or without a detail message.
 */
package exceptions;

public class NotSupportedException extends NullPointerException {
    public NotSupportedException() {
        super();
    }

    public NotSupportedException(String s) {
        super(s);
    }

}
