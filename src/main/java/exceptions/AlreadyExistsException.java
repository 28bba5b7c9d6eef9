/*
 * Checked exception with no members of its own, distinguished only by type.
 */
package exceptions;

public class AlreadyExistsException extends Exception {
}
