/*
 * Accepts an SSH public key only when it equals the key stored in the lookup map for the
 * connection's host; the other collection operations are unsupported.
 */
package libs;

import java.util.HashMap;
import java.util.Iterator;

public final class MapEntryMatcher implements KeyFilter {
   public HashMap lookup;

   @Override
   public final boolean matches(SshPublicKey key, TaskOwner getActivity) {
      return key.equals(this.lookup.get(((SshClientConnection)getActivity).host));
   }

   @Override
   public final void add() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Iterator iterator() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException();
   }
}
