/*
 * A KeyFilter that matches no key and rejects clear, iteration and removal with
 * UnsupportedOperationException.
 */
package libs;

import java.util.Iterator;

public final class EmptyCollection
    implements KeyFilter
{

  // Member Methods

  @Override
  public final boolean matches(SshPublicKey key, TaskOwner digest)
  {
    // Every key is rejected, whatever its digest.
    return false;
  }

  @Override
  public final void clear()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Iterator iterator()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void remove()
  {
    throw new UnsupportedOperationException();
  }

}
