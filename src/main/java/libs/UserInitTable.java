package libs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps keys to values and remembers the order in which keys were first added.
 */
public class UserInitTable implements InitRepository {
    public final Hashtable entries = new Hashtable();
    public final Vector userOrder = new Vector();

    @Override
    public Init getInit(User user) {
        return (Init) entries.get(user);
    }

    @Override
    public void putInit(User user, Init init) {
        // Overwriting an existing key keeps its first position; only new keys go into userOrder.
        if (entries.containsKey(user)) {
            entries.put(user, init); // maintain order
        } else {
            entries.put(user, init);
            userOrder.addElement(user);
        }
    }

    @Override
    public Enumeration elements() {
        // Enumerates keys, not values, in first-insertion order.
        return userOrder.elements();
    }
}
