/*
 * Unchecked exception; its only constructor passes a fixed message to RuntimeException.
 */
package exceptions;

public class CorruptedException extends RuntimeException {
    public CorruptedException() {
        super("");
    }
}
