package libs;

import android.widget.CheckBox;

import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.widgets.MiEditText;

import java.util.LinkedHashSet;

/**
 * Imports the CSV file picked in the SQLite editor's import dialog into a table. The dialog's
 * fields give the character that encloses values and the one that separates them, and whether
 * the first row holds the column names.
 */
public final class CsvImportListener implements PartsCallback {
    /** The editor the table is imported into. */
    public final SQLiteEditorActivity owner;
    /** The field holding the character that encloses values. */
    public final MiEditText enclosedBy;
    /** The field holding the character that separates values. */
    public final MiEditText separator;
    /** The dialog the file is picked in. */
    public final FileBrowserDialog dialog;
    /** The name of the table the rows go to. */
    public final String tableName;
    /** Checked when the first row holds the column names. */
    public final CheckBox ignoreHeaders;

    public CsvImportListener(SQLiteEditorActivity owner, MiEditText enclosedBy, MiEditText separator,
                             FileBrowserDialog dialog, String tableName, CheckBox ignoreHeaders) {
        this.owner = owner;
        this.enclosedBy = enclosedBy;
        this.separator = separator;
        this.dialog = dialog;
        this.tableName = tableName;
        this.ignoreHeaders = ignoreHeaders;
    }

    /**
     * Closes the dialog and imports {@code file} on a worker thread, with the waiting dialog.
     */
    @Override
    public void onResult(FileInfo file) {
        dialog.dismiss();
        DialogHolder.run(owner, true, true,
                new FileOpTask(this, file, tableName, ignoreHeaders, enclosedBy, separator));
    }

    /**
     * Imports each file of {@code parts}, as {@link #onResult(FileInfo)} does.
     */
    @Override
    public void onParts(LinkedHashSet parts) {
        for (Object part : parts) {
            onResult((FileInfo) part);
        }
    }
}
