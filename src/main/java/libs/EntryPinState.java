package libs;

import java.util.HashMap;

/** What is kept for an entry beside it: whether it is pinned, so that it sorts first. */
public class EntryPinState {
    /** Entry key to its kept state. */
    public static final HashMap entries = new HashMap();

    /** The entry is pinned to the top of the list. */
    public boolean pinned;
}
