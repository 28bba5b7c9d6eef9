package libs;

import android.app.Activity;
import android.view.View;

/**
 * Opens a folder that a task has just made (such as a new encrypted volume) in a grid of the
 * browser.
 */
public final class FolderOpener {

    /**
     * Opens {@code folder} in {@code grid} through the drawer, on the activity's UI thread.
     * {@code anchor} and {@code dialog} are the view and dialog of the request that made the
     * folder; {@code extra} and {@code addToHistory} are handed to
     * {@link BookmarksDrawer#openFolder}.
     */
    public static void open(Activity activity, View anchor, final FileInfo folder, MessageDialog dialog,
                            final BookmarksDrawer drawer, final FileGridView grid, final Object extra,
                            final boolean addToHistory) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                drawer.openFolder(grid, folder.path, extra, addToHistory, null);
            }
        });
    }
}
