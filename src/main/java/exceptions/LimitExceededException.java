/*
 * Unchecked IllegalStateException subtype with only the default constructor and no state.
 */
package exceptions;

public class LimitExceededException extends IllegalStateException {

}
