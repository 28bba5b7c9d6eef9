/*
 * Walks an outer iterator, maps each element through the mapper to a ClosableSequence, and yields
 * that sequence's elements in turn. It closes each sequence before moving to the next one, and
 * closes the last one once the outer iterator runs dry.
 */
package libs;

import java.util.Iterator;

public final class FlatteningIterator extends PrefetchIterator {

    public final Iterator outerIterator;
    public final ValueMapper mapper;
    public Iterator currentIterator;
    public ClosableSequence currentCloseable;

    public FlatteningIterator(Iterator iterator, ValueMapper mapper) {
        super();
        this.outerIterator = iterator;
        this.mapper = mapper;
    }

    @Override
    public final void computeNext() {
        if (this.currentIterator != null && this.currentIterator.hasNext()) {
            this.nextValue = this.currentIterator.next();
            this.hasNextValue = true;
            return;
        }

        // A null mapping or an empty sequence does not end iteration; the loop just moves on to
        // the next outer element.
        while (this.outerIterator.hasNext()) {
            if (this.currentIterator == null || !this.currentIterator.hasNext()) {
                if (this.currentCloseable != null) {
                    this.currentCloseable.close();
                    this.currentCloseable = null;
                }

                java.lang.Object value = this.outerIterator.next();
                ClosableSequence sequence = (ClosableSequence) this.mapper.apply(value);
                if (sequence != null) {
                    this.currentIterator = sequence.iterator;
                    this.currentCloseable = sequence;
                }
            }

            if (this.currentIterator != null && this.currentIterator.hasNext()) {
                this.nextValue = this.currentIterator.next();
                this.hasNextValue = true;
                return;
            }
        }

        // The final sequence is closed here, because no later outer element is left to trigger its
        // close.
        this.hasNextValue = false;
        if (this.currentCloseable != null) {
            this.currentCloseable.close();
            this.currentCloseable = null;
        }
    }
}
