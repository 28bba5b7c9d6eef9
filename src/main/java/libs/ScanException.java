/*
 * ParseException2 subtype carrying only a message for scan errors.
 */
package libs;

public final class ScanException extends ParseException2 {
    public ScanException(java.lang.String message) {
        super(message);
    }
}
