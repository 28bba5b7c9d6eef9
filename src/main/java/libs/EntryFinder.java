/*
 * Advances the shared iterator to the next entry of type 128 that has no link. Entries it passes
 * are consumed, so a later call resumes after the match. Returns null once the iterator is
 * exhausted.
 */
package libs;

import java.util.Iterator;

public final class EntryFinder {
    public Iterator entries;

    public final ListEntry findNext() {
        Iterator it = this.entries;
        while (it.hasNext()) {
            ListEntry entry = (ListEntry) it.next();
            boolean z = entry.type == 128 && entry.getLink() == null;
            if (z) {
                return entry;
            }
        }
        return null;
    }
}
