/*
 * Checked exception whose message describes a CSS syntax error.
 */
package libs;

public final class CssSyntaxException extends Exception {
    public CssSyntaxException(java.lang.String str) {
        super(str);
    }
}
