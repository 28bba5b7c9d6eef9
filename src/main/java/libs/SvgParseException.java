/*
 * Checked exception for a parse failure, with a message and optionally its cause.
 */
package libs;

public final class SvgParseException extends Exception {
    public SvgParseException(String str) {
        super(str);
    }

    public SvgParseException(String str, Throwable th) {
        super(str, th);
    }
}
