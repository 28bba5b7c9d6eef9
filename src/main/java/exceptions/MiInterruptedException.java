/*
 * Unchecked through NullPointerException; declares no members, so only its type carries meaning.
 */
package exceptions;

public class MiInterruptedException extends NullPointerException {

}
