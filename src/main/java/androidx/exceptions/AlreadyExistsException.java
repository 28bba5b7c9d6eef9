/*
 * Checked exception with no message, cause or fields of its own.
 */
package androidx.exceptions;

public class AlreadyExistsException extends Exception {
}
