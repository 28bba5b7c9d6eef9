package libs;

import android.widget.Toast;

import com.fenbemex.activities.SQLiteEditorActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reports on the UI thread how saving the SQLite editor's database went: "done" when it
 * succeeded, "failed" otherwise. When the save was asked for on leaving the editor (exit), a
 * successful save then leaves it. Kind 1 is posted when the failure report itself failed.
 */
public final class SaveResultTask implements Runnable {

    public final SQLiteEditorActivity activity;
    public final AtomicBoolean success;
    public final boolean exit;
    public final byte kind;

    public SaveResultTask(SQLiteEditorActivity activity, AtomicBoolean success, boolean exit, byte kind) {
        this.activity = activity;
        this.success = success;
        this.exit = exit;
        this.kind = kind;
    }

    @Override
    public final void run() {
        boolean saved = success != null && success.get();
        Toaster.show(activity, saved ? StringResourceIds.done : StringResourceIds.failed, Toast.LENGTH_SHORT, false);
        if (saved && kind == 0) {
            activity.backIfNeeded(exit);
        }
    }
}
