/*
 * Abstract queue base that leaves add to subclasses and builds addAll on it, adding the elements
 * of another collection one at a time.
 */
package libs;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Queue;

public abstract class BaseQueue extends AbstractCollection implements Queue {

    public BaseQueue() {
    }

    @Override
    public abstract boolean add(java.lang.Object element);

    @Override
    public boolean addAll(Collection collection) {
        boolean modified = false;
        if (collection == null) {
            throw new NullPointerException();
        }
        // A queue cannot add itself and is refused through Errors.throwIllegalArgument; modified
        // becomes true once any element is added, so an empty collection returns false.
        if (collection != this) {
            for (java.lang.Object element : collection) {
                add(element);
                modified = true;
            }
            return modified;
        } else {
            Errors.throwIllegalArgument();
        }
        return false;
    }

    public BaseQueue(int capacity) {
    }
}
