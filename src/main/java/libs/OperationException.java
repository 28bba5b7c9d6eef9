/*
 * Unchecked exception for failed or cancelled operations, with a constructor that chooses between
 * two fixed messages.
 */
package libs;

public final class OperationException extends RuntimeException {

	public OperationException(byte kind) {
      // Kind 11 gives the missing-fields message; every other kind gives the cancellation message.
      super(kind == 11 ? "Message was missing required fields.  (Lite runtime could not determine which fields were missing)." : "The operation has been canceled.");
   }

   public OperationException() {
   }

   public OperationException(java.lang.String message) {
      super(message);
   }

   public OperationException(java.lang.String message, Throwable cause) {
      super(message, cause);
   }

   public OperationException(Throwable cause) {
      super(cause);
   }
}
