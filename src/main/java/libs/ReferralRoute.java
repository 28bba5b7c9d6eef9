/*
 * Builds a routing record from a dispatcher's cached referral entries and its flag set. The first
 * entry supplies the DFS name, server type and time to live, and each entry becomes one target in
 * an unmodifiable list, in order. currentIndex picks the active target and starts at the first.
 */
package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class ReferralRoute {
    public int currentIndex;
    public final java.lang.String dfsName;
    public final ServerType target;
    public final java.util.List targets;
    public final long expiryTime;
    public final boolean isReferral;

    public ReferralRoute(Dispatcher dispatcher, TaggedHolder holder) {
        currentIndex = 0;
        ArrayList cachedEntries = (ArrayList) dispatcher.tertiary;
        Iterator entryIterator = cachedEntries.iterator();
        // Every entry must have a path, and the list must also be non-empty, since get(0) below
        // throws otherwise.
        while (entryIterator.hasNext()) {
            if (((ReferralEntry) entryIterator.next()).path == null) {
                Errors.fail("Path cannot be null for a ReferralCacheEntry?");
                throw null;
            }
        }
        ReferralEntry first = (ReferralEntry) cachedEntries.get(0);
        this.dfsName = first.dfsPath;
        this.target = first.serverType;
        // This ends up true only when ReferralServers is set and StorageServers is not.
        boolean referral = ((EnumSet) dispatcher.secondary).contains(ReferralFlag.ReferralServers);
        if (referral && !((EnumSet) dispatcher.secondary).contains(ReferralFlag.StorageServers)) {
            referral = true;
        } else {
            referral = false;
        }

        // Otherwise a single-entry list counts as a referral when holder.entries maps the first
        // element that splitPath returns for that entry's path.
        if ((!referral) && cachedEntries.size() == 1) {
            java.lang.String firstComponent = (java.lang.String) MultiTypeHolder.splitPath(first.path).get(0);
            MappingEntry mapping = (MappingEntry) ((ConcurrentHashMap) holder.entries).get(firstComponent);
            referral = mapping == null ? false : true;
        }

        this.isReferral = referral;
        // ttl is taken as seconds: a ttl of 300 expires 300000 ms after construction.
        this.expiryTime = (((long) first.ttl)) * 1000L + java.lang.System.currentTimeMillis();
        ((EnumSet) dispatcher.secondary).contains(ReferralFlag.TargetFailback);
        TargetSetEntry targetEntry;
        ArrayList targetList = new ArrayList(cachedEntries.size());
        Iterator targetIterator = cachedEntries.iterator();
        while (targetIterator.hasNext()) {
            ReferralEntry entry = (ReferralEntry) targetIterator.next();
            targetEntry = new TargetSetEntry(entry.path);
            targetList.add(targetEntry);
        }

        this.targets = Collections.unmodifiableList(targetList);
    }

    /**
     * Throws if currentIndex is outside the target list.
     */
    public final TargetSetEntry currentTarget() {
        return (TargetSetEntry) this.targets.get(this.currentIndex);
    }

    @Override  // java.lang.Object
    public final java.lang.String toString() {
        return this.dfsName + "->" + this.currentTarget().target + "(" + this.target + "), " + this.targets;
    }
}
