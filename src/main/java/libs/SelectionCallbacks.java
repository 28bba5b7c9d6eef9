package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.util.LinkedHashSet;

/**
 * Item clicks of one grid of the browse screen: while items are selected a click adds or removes
 * the item, otherwise a folder (or an archive, with the "open archive" setting) opens in the
 * grid and a file opens in its viewer. The long-click handling reads the screen and grid from
 * here.
 */
public final class SelectionCallbacks {
    public final BrowseActivity activity;
    public final FileGridView gridView;

    public SelectionCallbacks(BrowseActivity activity, FileGridView gridView) {
        this.activity = activity;
        this.gridView = gridView;
    }

    public void onItemClick(GridItemView view, int position) {
        GridBase adapter = gridView.getIAdapter();
        if (adapter == null || position < 0) {
            return;
        }
        FileInfo item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (!adapter.selectedItems.isEmpty()) {
            adapter.toggleSelection(item, adapter.selectedItems.contains(item));
            activity.bookmarksDrawer.updateSelectionBar();
        } else if (item.isDirectory() || (AppImpl.settings.getOpenArchive()
                && ConnectionManager.isRootPath(item.path, ArchiveFormats.EXTENSIONS))) {
            // An archive opens as a folder while the "open archive" setting is on.
            activity.bookmarksDrawer.openFolder(gridView, item.path, null, true, null);
        } else {
            LinkedHashSet<FileInfo> files = new LinkedHashSet<>();
            files.add(item);
            // Opened on a worker thread, as the app's other open paths do: the open may wait on
            // a prompt, which the UI thread has to show. Its list of apps offers "Remember" (modify).
            new InterruptibleThread(new ItemListTask(activity, false, files, item, false, false, false, true, false, 0)).start();
        }
    }
}
