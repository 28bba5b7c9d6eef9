/*
 * Checked exception without fields or constructors of its own, recognised purely by type.
 */
package exceptions;

public class LollipopStorageAccessDeniedException extends Exception {
}
