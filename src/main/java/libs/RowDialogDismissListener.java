package libs;

import android.content.DialogInterface;

import com.fenbemex.activities.SQLiteEditorActivity;

/**
 * Runs when the SQLite editor's row dialog closes: the grid is reloaded so it shows the row as
 * it now stands in the table.
 */
public final class RowDialogDismissListener implements DialogInterface.OnDismissListener {

    public final SQLiteEditorActivity activity;
    public final boolean isNewRow;
    public final int rowIndex;
    public final int offset;
    public final byte kind;

    public RowDialogDismissListener(SQLiteEditorActivity activity, boolean isNewRow, int rowIndex, int offset, byte kind) {
        this.activity = activity;
        this.isNewRow = isNewRow;
        this.rowIndex = rowIndex;
        this.offset = offset;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.refreshTable();
    }
}
