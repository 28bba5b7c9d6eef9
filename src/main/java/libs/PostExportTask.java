package libs;

import com.fenbemex.activities.SQLiteEditorActivity;

/**
 * Ends an export of the SQLite editor on the UI thread (kind 10 is the CSV export): the temporary
 * file is deleted, and the result is told: done with the written file's name, or failed when no
 * file was written.
 */
public final class PostExportTask implements Runnable {
    public final SQLiteEditorActivity activity;
    public final FileInfo target;
    public final java.io.File tempFile;
    public final byte kind;

    public PostExportTask(SQLiteEditorActivity activity, FileInfo target, java.io.File tempFile, byte kind) {
        this.activity = activity;
        this.target = target;
        this.tempFile = tempFile;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!tempFile.delete()) {
            tempFile.deleteOnExit();
        }
        if (target == null) {
            Toaster.show(activity, StringResourceIds.failed, 0, false);
            return;
        }
        Toaster.show(activity, ResHelper.getString(StringResourceIds.done) + "\n" + target.getPath(), 1, false);
    }
}
