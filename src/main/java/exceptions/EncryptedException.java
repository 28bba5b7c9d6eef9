/*
 * Checked exception declaring no fields or constructors, so only its type informs callers.
 */
package exceptions;

public class EncryptedException extends Exception {
}
