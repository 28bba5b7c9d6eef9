/*
 * Checked exception deriving from IllegalAccessException, built only with a detail message.
 */
package exceptions;

public class NotPossibleException extends IllegalAccessException {
    public NotPossibleException(String s) {
        super(s);
    }
}
