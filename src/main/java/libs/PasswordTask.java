package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

/**
 * Opens an encrypted archive or volume with the key the user entered: the key is given to its
 * file system (and, when the user asked to remember it, kept for its path while the app runs),
 * then the grid is loaded again with it.
 */
public final class PasswordTask implements DialogAction {
    public final BrowseActivity activity;
    public final ArchiveOptions options;
    public final String password;
    public final boolean remember;
    public final FileGridView grid;

    public PasswordTask(BrowseActivity activity, ArchiveOptions options, String password, boolean remember, FileGridView grid) {
        this.activity = activity;
        this.options = options;
        this.password = password;
        this.remember = remember;
        this.grid = grid;
    }

    @Override
    public void onResult(ActionResult result) {
        options.setPassword(password);
        if (remember) {
            synchronized (AppImpl.pendingKeys) {
                AppImpl.pendingKeys.put(options.getRootPath(), password);
            }
        }
        activity.runOnUiThread(() -> activity.bookmarksDrawer.reload(grid, null));
    }
}
