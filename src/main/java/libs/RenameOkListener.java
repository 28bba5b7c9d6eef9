package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.activities.SQLiteEditorActivity;

/**
 * The save button of the SQLite editor's rename dialog: renames the table to the entered name,
 * then shows the table under its new name and closes the table list it was chosen from.
 */
public final class RenameOkListener implements View.OnClickListener {

    public final SQLiteEditorActivity activity;
    public final java.lang.String originalName;
    public final MessageDialog dialog;
    public final ListAlertDialog listDialog;
    public final byte kind;

    public RenameOkListener(SQLiteEditorActivity activity, java.lang.String originalName, MessageDialog dialog,
            ListAlertDialog listDialog, byte kind) {
        this.activity = activity;
        this.originalName = originalName;
        this.dialog = dialog;
        this.listDialog = listDialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        java.lang.String newName = ("" + ((EditText) OptionDialog.findView(v, StringResourceIds.enter_name)).getText()).trim();
        // An empty or unchanged name keeps the dialog open.
        if (newName.isEmpty() || newName.equals(originalName)) {
            return;
        }
        java.lang.String error = activity.execSql("ALTER TABLE " + SQLiteEditorActivity.quoteName(originalName)
                + " RENAME TO " + SQLiteEditorActivity.quoteName(newName), null);
        if (error != null) {
            Toaster.show(error);
            return;
        }
        activity.markChanged();
        dialog.dismiss();
        if (listDialog != null) {
            listDialog.dismiss();
        }
        activity.selectTable(newName);
    }
}
