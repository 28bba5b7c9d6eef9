/*
 * IllegalArgumentException subtype whose sole constructor forwards its string as the message.
 */
package exceptions;

public class LongFileNameException extends IllegalArgumentException {
    public LongFileNameException(String format) {
        super(format);
    }
}
