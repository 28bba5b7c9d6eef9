/*
 * Holds one FastScrollListView, given at construction, in the final field delegate.
 */
package libs;

public final class ProviderHolder {
   public final FastScrollListView delegate;

   public ProviderHolder(FastScrollListView delegate) {
      this.delegate = delegate;
   }
}
