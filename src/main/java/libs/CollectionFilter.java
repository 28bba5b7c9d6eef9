package libs;

import java.util.Collection;

public final class CollectionFilter implements ObjectFilter {
    public final byte mode;
    public final Collection collection;

    public CollectionFilter(Collection collection, byte mode) {
        super();
        this.mode = mode;
        // The collection reference is kept, not copied, so later changes to it change what test
        // accepts.
        this.collection = collection;
    }

    // Mode 0 accepts items missing from the collection, any other mode accepts contained items.
    @Override  // libs.ObjectFilter
    public final boolean test(Object item) {
        switch(this.mode) {
            case 0: {
                return !this.collection.contains(item);
            }
            default: {
                return this.collection.contains(item);
            }
        }
    }
}
