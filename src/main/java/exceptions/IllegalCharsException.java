/*
 * Unchecked exception with a public illegalChars field, built bare or wrapping a cause.
 */
package exceptions;

public class IllegalCharsException extends RuntimeException {
    public String illegalChars;

    public IllegalCharsException(Throwable e) {
        super(e);
    }

    public IllegalCharsException() {
        super();
    }
}
