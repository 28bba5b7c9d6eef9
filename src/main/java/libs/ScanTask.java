package libs;

import android.view.View;

/**
 * Creates new folders in a folder, off the UI thread: count folders named after the entered name
 * (numbered " 2", " 3", ... past the first) with the entered permissions; then, on the UI thread,
 * closes the dialog, reloads the grid and hands the last folder made to the callback, or on
 * failure tells the user and lets them try again.
 */
public final class ScanTask implements Runnable {
    public final BookmarksDrawer drawer;
    public final int count;
    public final java.lang.String name;
    /** The folder the new folders go into. */
    public final java.lang.String path;
    /** The permissions as typed, in octal digits (755). */
    public final int permissions;
    public final View button;
    public final MessageDialog dialog;
    public final FileGridView grid;
    /** Told of the last folder made, or null. */
    public final Action3 callback;

    public ScanTask(BookmarksDrawer drawer, int count, java.lang.String name, java.lang.String path, int permissions,
            View button, MessageDialog dialog, FileGridView grid, Action3 callback) {
        this.drawer = drawer;
        this.count = count;
        this.name = name;
        this.path = path;
        this.permissions = permissions;
        this.button = button;
        this.dialog = dialog;
        this.grid = grid;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileInfo last = null;
        boolean ok = true;
        try {
            ArchiveOptions fs = ConnectionManager.get(this.path);
            java.lang.String parent = this.path.endsWith("/") ? this.path : this.path + "/";
            for (int i = 1; i <= this.count && !Thread.currentThread().isInterrupted(); i++) {
                java.lang.String folderName = i == 1 ? this.name : this.name + " " + i;
                last = fs.createDirectory(parent + folderName, null, this.permissions);
                if (last == null) {
                    ok = false;
                    break;
                }
            }
        } catch (Throwable e) {
            Errors.exception("ScanTask", "mkdir", e);
            ok = false;
        }
        final boolean created = ok;
        final FileInfo folder = last;
        this.drawer.activity.runOnUiThread(() -> {
            this.dialog.circleView.setVisibility(View.GONE);
            this.button.setEnabled(true);
            if (created) {
                this.dialog.dismiss();
            } else {
                Toaster.show(StringResourceIds.failed);
            }
            this.drawer.reload(this.grid, null);
            if (created && this.callback != null) {
                this.callback.run(folder);
            }
        });
    }
}
