/*
 * Parsing failure that passes its message and optional cause straight to BaseException.
 */
package libs;

public class ParseException2 extends BaseException {
    public ParseException2(java.lang.String msg) {
        super(msg);
    }

    public ParseException2(java.lang.String msg, Throwable cause) {
        super(msg, cause);
    }
}
