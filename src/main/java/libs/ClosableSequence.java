/*
 * Wraps an iterator with an optional holder whose Runnable payload runs when the sequence is
 * closed. map keeps that same holder, while zip makes a new holder whose payload is a
 * TaskRunnable3 built from both input sequences. reduce drains the iterator into one container
 * made by a supplier.
 */
package libs;

import java.io.Closeable;
import java.util.Iterator;

public final class ClosableSequence implements Closeable {
  public final Iterator iterator;
  
  public final JxlDecoder onClose;
  
  @Override
  public void close() {
    if (this.onClose != null) {
      Runnable runnable = (Runnable)this.onClose.payload;
      if (runnable != null) {
        runnable.run();
        // Clearing the payload after it runs makes any later close do nothing.
        this.onClose.payload = null;
      } 
    } 
  }
  
  public ClosableSequence(JxlDecoder onClose, Iterator iterator) {
    this.onClose = onClose;
    this.iterator = iterator;
  }
  
  public static ClosableSequence fromIterable(Iterable<?> iterable) {
    if (iterable != null)
      return new ClosableSequence(null, new TypedIterator(iterable, (byte)2)); 
    // A null iterable fails at once rather than on first iteration.
    throw new NullPointerException();
  }
  
  public final ClosableSequence map(ElementMapper mapper) {
    MappingIterator mappingIterator = new MappingIterator(this.iterator, mapper);
    // The mapped sequence shares the original's holder, so closing either one runs the action once
    // and clears it for both.
    return new ClosableSequence(this.onClose, mappingIterator);
  }
  
  public final Object reduce(BlockSink blockSink) {
    // The accumulator changes the supplied object in place, and that same object is returned, so
    // an empty iterator yields the fresh supplied value.
    Object result = ((ValueSupplier) blockSink.supplier).supply();
    while (true) {
      if (!this.iterator.hasNext())
        return result; 
      Object object = this.iterator.next();
      ((PairConsumer) blockSink.accumulator).accept(result, object);
    } 
  }
  
  /**
   * One sequence of the items of every iterable the given iterable holds, in order.
   */
  public static ClosableSequence join(Iterable sequences) {
    return new ClosableSequence(null, new FlatteningIterator(sequences.iterator(), new TaggedFunction((byte) 9)));
  }

  public static ClosableSequence zip(ClosableSequence first, ClosableSequence second) {
    ChainedIterator chainedIterator = new ChainedIterator(first.iterator, second.iterator);
    TaskRunnable3 closer = new TaskRunnable3(first, second, (byte)13);
    JxlDecoder holder = new JxlDecoder((byte)19, false);
    holder.payload = closer;
    return new ClosableSequence(holder, chainedIterator);
  }
}
