/*
 * An Enumeration that holds no elements: hasMoreElements always returns false and nextElement
 * always throws NoSuchElementException.
 */
package libs;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class EmptyEnumeration implements Enumeration {
    @Override
    public final boolean hasMoreElements() {
        return false;
    }

    @Override
    public final Object nextElement() {
        throw new NoSuchElementException("Empty Enumeration");
    }
}
