/*
 * Checked exception whose localized message returns the constructor's text, also exposed as a
 * public field.
 */
package libs;

public final class DetailedException extends Exception {

    public final java.lang.String message;

    public DetailedException(java.lang.String message) {
        super(message);
        this.message = message;
    }

    @Override
    public java.lang.String getLocalizedMessage() {
        return message;
    }
}
