package libs;

import com.fenbemex.services.DuplicatesService;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The "move kept" action of a duplicates listing, run on a worker: the file kept of each group
 * of equal files (the one picked in the group, or its first) is gathered, and the user picks the
 * folder they move to (see BookmarksDrawer.showCopyTo).
 */
public final class KeptMoveTask implements Runnable {
    public final BookmarksDrawer drawer;
    /** The path of the duplicates listing: its category's address, then the search's id. */
    public final String path;
    public final byte kind;

    public KeptMoveTask(BookmarksDrawer drawer, String path, byte kind) {
        this.drawer = drawer;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        String listing = FileCleaner.specialPath(MediaHelper.DUPLICATES);
        String searchId = path.length() > listing.length() ? path.substring(listing.length()) : "";
        DuplicateFinder finder = DuplicatesService.find(StringUtils2.normalize(searchId));
        if (finder == null) {
            Toaster.show(StringResourceIds.no_item);
            return;
        }
        final LinkedHashSet<FileInfo> kept = new LinkedHashSet<FileInfo>();
        synchronized (finder.hashGroups) {
            for (Set<DuplicateEntry> group : finder.hashGroups.values()) {
                // Each entry of a group names the file it is kept against; that file is the kept one.
                Set<Integer> keptIds = new HashSet<Integer>();
                for (DuplicateEntry entry : group) {
                    keptIds.add(entry.groupId);
                }
                for (DuplicateEntry entry : group) {
                    if (keptIds.contains(entry.id)) {
                        kept.add(FileInfo.create(ConnectionManager.get(entry.path), entry.path, false));
                    }
                }
            }
        }
        if (kept.isEmpty()) {
            Toaster.show(StringResourceIds.no_item);
            return;
        }
        drawer.activity.runOnUiThread(() -> drawer.showCopyTo(StringResourceIds.move, kept));
    }
}
