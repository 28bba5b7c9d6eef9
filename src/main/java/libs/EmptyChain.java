package libs;

/**
 * Timeout whose setters ignore their arguments and return this same instance.
 */
public final class EmptyChain extends Timeout {
   @Override
   public final Timeout withDeadline(long time) {
      return this;
   }

   @Override
   public final void reset() {
   }

   @Override
   public final Timeout withLimit(long nanos) {
      return this;
   }
}
