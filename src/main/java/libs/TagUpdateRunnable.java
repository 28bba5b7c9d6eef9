package libs;

import com.fenbemex.activities.BrowseActivity;

import java.util.LinkedHashSet;

/**
 * Shows the files whose tags were just written again in the grids of the browse screen, on the
 * main thread. The paths are where the files are now: a file renamed from its tags shows under
 * its new name, so it is added to its folder's grids; the others are updated in place.
 */
public final class TagUpdateRunnable implements Runnable {
    public final TagHelper helper;
    public final LinkedHashSet<String> paths;
    /** True when the files were renamed after their tags (a name pattern was given). */
    public final boolean renamed;

    public TagUpdateRunnable(TagHelper helper, BrowseActivity activity, int scanType, LinkedHashSet<String> paths,
                             boolean tags, int type, boolean art, String artPath, String newName) {
        this.helper = helper;
        this.paths = paths;
        this.renamed = !StringUtils2.isEmpty(newName);
    }

    @Override
    public void run() {
        for (String path : paths) {
            FileInfo file = FileInfo.create(ConnectionManager.get(path), path, false);
            if (renamed) {
                helper.refreshPath(file);
            } else {
                helper.refreshItem(file);
            }
        }
    }
}
