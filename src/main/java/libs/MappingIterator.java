/*
 * Iterator adapter that passes each element of the wrapped iterator through a ValueMapper. hasNext
 * asks the wrapped iterator directly, and each nextValue call advances it once and returns the
 * mapped value.
 */
package libs;

import java.util.Iterator;

public final class MappingIterator extends ByteTypedIterator {
   public final Iterator iterator;
   public final ValueMapper function;

   public MappingIterator(Iterator iterator, ValueMapper function) {
      super((byte)0);
      this.iterator = iterator;
      this.function = function;
   }

   @Override
   public final Object nextValue() {
      Object next = this.iterator.next();
      return this.function.apply(next);
   }

   @Override
   public final boolean hasNext() {
      return this.iterator.hasNext();
   }
}
