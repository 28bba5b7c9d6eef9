package libs;

import java.util.ArrayList;

/**
 * Maps int keys to int ids and back to the sorted list of keys that share an id.
 */
public interface IndexMap {

    /** The id stored for key, 0 when there is none. */
    int lookup(int key);

    /** The keys mapped to id in ascending order, or null when there are none. */
    ArrayList collect(int id);
}
