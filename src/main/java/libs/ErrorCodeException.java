/*
 * Exception carrying a numeric code; wrapping another exception sets the code to 4294967295, all
 * 32 low bits set.
 */
package libs;

public class ErrorCodeException extends Exception {
    public final long errorCode;

    public ErrorCodeException(Exception exception) {
        super(exception);
        this.errorCode = 4294967295L;
    }

    public ErrorCodeException(long code, String message) {
        super(message);
        this.errorCode = code;
    }
}
