/*
 * Checked exception requiring a detail message string; it declares no fields.
 */
package exceptions;

public class NotAllowedException extends Exception {
    public NotAllowedException(String s) {
        super(s);
    }

}
