package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The relationships a part declares, as the targets of each relationship type, in order. */
public final class Relationships {
    /** A part without relationships. */
    public static final Relationships EMPTY = new Relationships(Collections.emptyList());
    /** Relationship type (a URI) to the list of its targets. */
    public final HashMap byType = new HashMap();

    /** entries: each relationship as an entry of its type to its target. */
    public Relationships(List entries) {
        for (Object item : entries) {
            Map.Entry entry = (Map.Entry) item;
            List targets = (List) this.byType.get(entry.getKey());
            if (targets == null) {
                targets = new ArrayList();
                this.byType.put(entry.getKey(), targets);
            }
            targets.add(entry.getValue());
        }
    }
}
