/*
 * Classifies each visited item with EntryClassifier and appends the result to the caller's list
 * when its kind matches the byte filter.
 */
package libs;

import java.util.ArrayList;

public final class MatchCollector extends ItemType {
    public final ArrayList results;
    public final byte typeFilter;

    public MatchCollector(EntryClassifier engine, MountInfo storage, int typeFilter, ArrayList results) {
        this.typeFilter = (byte) typeFilter;
        this.results = results;
    }

    @Override
    public final boolean isGvType(FileInfo gvItem) {
        // Items that classify to null are skipped whatever the filter.
        CacheKey cacheItem = EntryClassifier.classify(gvItem);
        if (cacheItem != null) {
            byte filter = this.typeFilter;
            // a filter of 0 accepts every kind
            if (filter == 0 || cacheItem.kind == filter) {
                this.results.add(cacheItem);
            }
        }
        // Returns false for every item, matched or not.
        return false;
    }
}
