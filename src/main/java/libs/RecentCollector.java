package libs;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Adds the files of the download folder to the recent list, leaving out folders, empty files and
 * those the list already holds. The walk is never stopped.
 */
public final class RecentCollector extends ItemType {
    public final ArrayList<FileInfo> items;
    /** Paths already in the list. */
    public final HashSet<java.lang.String> seen = new HashSet<>();

    public RecentCollector(ArrayList<FileInfo> items) {
        this.items = items;
        for (FileInfo item : items) {
            this.seen.add(item.path);
        }
    }

    @Override
    public boolean isGvType(FileInfo item) {
        if (item != null && !item.isDirectory() && item.size > 0 && this.seen.add(item.path)) {
            this.items.add(item);
        }
        return false;
    }
}
