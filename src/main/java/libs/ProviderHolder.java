package libs;

/**
 * Holds the delegate passed in at construction.
 */
public final class ProviderHolder {
   public final ViewGroup2 delegate;

   public ProviderHolder(ViewGroup2 delegate) {
      this.delegate = delegate;
   }
}
