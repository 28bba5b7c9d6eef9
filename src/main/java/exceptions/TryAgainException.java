/*
 * Unchecked exception with no members, signalling purely through its type.
 */
package exceptions;

public class TryAgainException extends RuntimeException {
}
