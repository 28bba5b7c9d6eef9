/*
 * An immutable bundle of a flag, a key, a set and an atomic reference passed as one value; the set
 * and reference fields point to the caller's objects, so their contents can still change.
 */
package libs;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskArguments {

    public final boolean enabled;
    public final java.lang.String key;
    public final HashSet seen;
    public final AtomicReference reference;

    public TaskArguments(boolean enabled, java.lang.String key, HashSet seen, AtomicReference reference) {

        this.enabled = enabled;
        this.key = key;
        this.seen = seen;
        this.reference = reference;
    }
}
