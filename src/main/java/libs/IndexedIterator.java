/*
 * Walks indices 0 up to the size of a MapCollectionHelper read at construction. Each element comes
 * from getEntry, called with 1 when rootOffset was nonzero and 0 otherwise. remove is allowed once
 * per next and deletes the index last returned.
 */
package libs;

import java.util.Iterator;

public final class IndexedIterator implements Iterator {

    public final MapCollectionHelper list;
    public boolean canRemove;
    public int currentIndex;
    public int maxIndex;
    public final boolean reverse;

    public IndexedIterator(MapCollectionHelper listObj, int rootOffset) {
        this.list = listObj;
        this.canRemove = false;
        this.reverse = rootOffset != 0;
        // The size is read once, so the iterator does not see changes made other than through
        // remove.
        this.maxIndex = listObj.getSize();
    }

    @Override
    public final boolean hasNext() {
        return this.currentIndex < this.maxIndex;
    }

    @Override
    public final java.lang.Object next() {
        int i = this.currentIndex;
        boolean z = this.reverse;
        java.lang.Object f = this.list.getEntry(i, z ? 1 : 0);
        this.currentIndex++;
        this.canRemove = true;
        return f;
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Both counters step back, so after next returns index 2 of 5, remove leaves
            // currentIndex 2 and maxIndex 4.
            this.currentIndex--;
            this.maxIndex--;
            this.canRemove = false;
            this.list.removeAt(this.currentIndex);
            return;
        }
        // Reached when remove is called before next or twice in a row.
        Errors.illegalState();
    }
}
