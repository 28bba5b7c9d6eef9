/*
 * Unchecked exception whose message is built with String.format from a format and its arguments,
 * optionally wrapping the exception that caused it.
 */
package libs;

public final class Image extends RuntimeException {

    public Image(Exception exception, java.lang.String format, java.lang.Object... args) {
        super(java.lang.String.format(format, args), exception);
    }

    public Image(java.lang.String format, java.lang.Object... args) {
        super(java.lang.String.format(format, args));
    }

    public Image(java.lang.String message) {
        super(message);
    }
}
