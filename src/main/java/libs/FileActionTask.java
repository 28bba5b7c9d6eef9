package libs;

import android.app.Activity;

import com.fenbemex.activities.BrowseActivity;

import java.util.Collection;
import java.util.HashSet;

/**
 * Background work on files, chosen by kind:
 * <ul>
 * <li>13 (file, activity, callback): a file whose tags are read through the tagger's own readers
 * is read first, off the main thread, then the metadata dialog opens on it;</li>
 * <li>0 (activity, ..., the paths, the item to show, ...): the paths found are shown in a new tab
 * of the browser, at the item when one is given.</li>
 * </ul>
 */
public final class FileActionTask implements DialogAction, Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final boolean retain;
    public final boolean mark;
    public final boolean onlySelected;
    public final byte kind;

    public FileActionTask(FileInfo file, Activity activity, Action4 callback, byte kind) {
        this.first = file;
        this.second = activity;
        this.third = callback;
        this.fourth = null;
        this.retain = false;
        this.mark = false;
        this.onlySelected = false;
        this.kind = kind;
    }

    public FileActionTask(BrowseActivity activity, boolean silent, HashSet paths, FileInfo item, boolean retain,
            boolean mark, boolean onlySelected, boolean unused1, boolean unused2, int kind) {
        this.first = activity;
        this.second = paths;
        this.third = item;
        this.fourth = null;
        this.retain = retain;
        this.mark = mark;
        this.onlySelected = onlySelected;
        this.kind = (byte) kind;
    }

    /** Kind 13: read the tags, then open the metadata dialog. */
    @Override
    public void onResult(ActionResult result) {
        final FileInfo file = (FileInfo) first;
        final Activity activity = (Activity) second;
        final Action4 callback = (Action4) third;
        try {
            TagEditorView.readTag(file, 0);
        } catch (Throwable e) {
            AppLog.errorTagged("META_HELPER", StringUtils2.describe(e));
            Toaster.show(StringResourceIds.failed);
            return;
        }
        if (DialogHolder.isCancelled()) {
            return;
        }
        final HashSet<FileInfo> items = new HashSet<>();
        items.add(file);
        activity.runOnUiThread(() -> {
            if (DialogHost.instance == null) {
                DialogHost.instance = new DialogHost((byte) 9);
            }
            DialogHost.instance.open(activity, false, items, callback);
        });
    }

    /** Kind 0: show the paths in a new tab. */
    @Override
    public void run() {
        final BrowseActivity activity = (BrowseActivity) first;
        Collection<?> paths = (Collection<?>) second;
        FileInfo item = (FileInfo) third;
        String path = null;
        if (item != null) {
            path = item.getPath();
        } else if (!paths.isEmpty()) {
            Object o = paths.iterator().next();
            path = o instanceof FileInfo ? ((FileInfo) o).getPath() : String.valueOf(o);
        }
        if (path == null) {
            return;
        }
        final String folder = path;
        final String name = item != null ? item.getFileName() : null;
        activity.runOnUiThread(() -> activity.bookmarksDrawer.openTab(folder, true, name, false, onlySelected));
    }
}
