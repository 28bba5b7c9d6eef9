/*
 * A checked exception that carries only a message.
 */
package libs;

public final class ProcessingException extends Exception {
    public ProcessingException(java.lang.String message) {
        super(message);
    }
}
