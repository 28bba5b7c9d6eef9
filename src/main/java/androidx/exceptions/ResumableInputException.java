/*
 * Unchecked RuntimeException subclass whose only constructor takes an integer code and a message.
 */
package androidx.exceptions;

public class ResumableInputException extends RuntimeException {

    public ResumableInputException(int code, String message) {
        super(message);
    }
}
