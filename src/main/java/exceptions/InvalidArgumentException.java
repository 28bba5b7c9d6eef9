/*
 * IllegalArgumentException subtype that only forwards its message to the parent constructor.
 */
package exceptions;

public class InvalidArgumentException extends IllegalArgumentException {
    public InvalidArgumentException(String s) {
        super(s);
    }
}
