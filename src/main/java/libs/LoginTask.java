package libs;

import com.fenbemex.activities.BrowseActivity;

/**
 * Signs in to a connection whose profile asks for an outside login (kind 0): the old session is
 * closed and forgotten, then the path is opened again in the current grid, so the file system
 * connects afresh and asks for the login.
 */
public final class LoginTask implements Runnable {
    public final BrowseActivity activity;
    public final ArchiveOptions fileSystem;
    public final String path;
    public final byte kind;

    public LoginTask(BrowseActivity activity, ArchiveOptions fileSystem, String path, byte kind) {
        this.activity = activity;
        this.fileSystem = fileSystem;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            fileSystem.disconnect();
        } catch (Throwable th) {
            AppLog.errorFormat("BROWSE", "LOGIN", StringUtils2.describe(th));
        }
        ConnectionManager.removeCached(path);
        activity.runOnUiThread(() -> activity.startLoading(activity.getCurrentGrid(), path));
    }
}
