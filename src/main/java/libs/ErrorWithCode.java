/*
 * Checked exception that pairs a wrapped cause with an integer code.
 */
package libs;

public final class ErrorWithCode extends Exception {
    public final int code;

    public ErrorWithCode(int code, Exception cause) {
        super(cause);
        this.code = code;
    }
}
