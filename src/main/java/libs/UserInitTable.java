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
    public Asn1Convertible getInit(Asn1ObjectId user) {
        return (Asn1Convertible) entries.get(user);
    }

    @Override
    public void putInit(Asn1ObjectId user, Asn1Convertible init) {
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
