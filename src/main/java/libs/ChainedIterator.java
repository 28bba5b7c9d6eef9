/*
 * Yields every element of the first iterator and then every element of the second. Each
 * computeNext call fills the inherited value and ready fields.
 */
package libs;

import java.util.Iterator;

public final class ChainedIterator extends ObjectIterator {
    public final Iterator first;
    public final Iterator second;
    /**
     * Cleared once the first iterator runs dry and never set again, so first is not asked for more
     * elements after that.
     */
    public boolean useFirst;

    public ChainedIterator(Iterator first, Iterator second) {
        this.first = first;
        this.second = second;
        this.useFirst = true;
    }

    @Override
    public final void computeNext() {
        if (this.useFirst) {
            Iterator iterator = this.first;
            if (iterator.hasNext()) {
                this.value = iterator.next();
                this.ready = true;
                return;
            }

            this.useFirst = false;
        }

        Iterator iterator = this.second;
        if (iterator.hasNext()) {
            this.value = iterator.next();
            this.ready = true;
        } else {
            // A false ready is the only signal that both sources are exhausted.
            this.ready = false;
        }
    }
}
