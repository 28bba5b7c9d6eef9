package libs;

import android.widget.Toast;

import com.fenbemex.activities.SQLiteEditorActivity;

/**
 * Tells the user, on the main thread, at which line an import into a table failed.
 */
public final class ImportErrorRunnable implements Runnable {

    public final SQLiteEditorActivity activity;
    public final int line;
    public final java.lang.String tableName;
    public final byte kind;

    public ImportErrorRunnable(SQLiteEditorActivity activity, int line, java.lang.String tableName, byte kind) {
        this.activity = activity;
        this.line = line;
        this.tableName = tableName;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Toaster.show(activity, ResHelper.getString(StringResourceIds.failed) + " > " + tableName + " #" + line,
                Toast.LENGTH_LONG, false);
    }
}
