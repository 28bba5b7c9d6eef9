package libs;

import java.util.Collection;
import java.util.LinkedList;

/** Turns lists of SSH algorithms into lists of their names. */
public final class WeakMessageSet {
    private WeakMessageSet() {
    }

    /** The names of the algorithms, in order: a name as it is, anything else by its toString. */
    public static LinkedList toLinkedList(Collection algorithms) {
        LinkedList names = new LinkedList();
        for (Object algorithm : algorithms) {
            names.add(algorithm instanceof String ? algorithm : String.valueOf(algorithm));
        }
        return names;
    }
}
