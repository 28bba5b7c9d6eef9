package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.activities.SQLiteEditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A button of the SQLite editor's row dialog. The positive button inserts the new row or
 * updates the shown one from the dialog's fields; the negative button cancels a new row or
 * deletes the shown one. A field holding the text NULL stores NULL. The shown row is found by
 * its original values, and only the first row that matches them is changed.
 */
public final class RowSaveListener implements View.OnClickListener {

    public final SQLiteEditorActivity activity;
    public final boolean isNewRow;
    public final java.lang.String tableName;
    public final List<NamedIdentifier> columns;
    public final MessageDialog dialog;
    public final java.lang.Object[] values;
    public final boolean positive;

    /** The positive button: insert or update. */
    public RowSaveListener(SQLiteEditorActivity activity, boolean isNewRow, java.lang.String tableName,
            List<NamedIdentifier> columns, MessageDialog dialog, java.lang.Object[] values) {
        this.activity = activity;
        this.isNewRow = isNewRow;
        this.tableName = tableName;
        this.columns = columns;
        this.dialog = dialog;
        this.values = values;
        this.positive = true;
    }

    /** The negative button: cancel or delete. */
    public RowSaveListener(SQLiteEditorActivity activity, boolean isNewRow, MessageDialog dialog,
            java.lang.String tableName, List<NamedIdentifier> columns, java.lang.Object[] values) {
        this.activity = activity;
        this.isNewRow = isNewRow;
        this.tableName = tableName;
        this.columns = columns;
        this.dialog = dialog;
        this.values = values;
        this.positive = false;
    }

    @Override
    public final void onClick(View v) {
        java.lang.String table = SQLiteEditorActivity.quoteName(tableName);
        ArrayList args = new ArrayList();
        java.lang.String sql;
        if (positive) {
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            StringBuilder sets = new StringBuilder();
            for (int col = 0; col < columns.size(); col++) {
                java.lang.String name = SQLiteEditorActivity.quoteName(columns.get(col).name);
                java.lang.String text = "" + ((EditText) OptionDialog.findView(v, col)).getText();
                java.lang.String mark = "NULL".equals(text) ? "NULL" : "?";
                if (!"NULL".equals(text)) {
                    args.add(text);
                }
                if (col > 0) {
                    names.append(", ");
                    marks.append(", ");
                    sets.append(", ");
                }
                names.append(name);
                marks.append(mark);
                sets.append(name).append(" = ").append(mark);
            }
            sql = isNewRow
                    ? "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")"
                    : "UPDATE " + table + " SET " + sets + " WHERE rowid = " + matchOriginal(table, args);
        } else if (isNewRow) {
            dialog.dismiss();
            return;
        } else {
            sql = "DELETE FROM " + table + " WHERE rowid = " + matchOriginal(table, args);
        }
        java.lang.String error = activity.execSql(sql, args);
        if (error != null) {
            Toaster.show(error);
            return;
        }
        activity.markChanged();
        dialog.dismiss();
    }

    /** A sub-query giving the rowid of the first row that holds the original values. */
    private java.lang.String matchOriginal(java.lang.String table, ArrayList args) {
        StringBuilder where = new StringBuilder();
        for (int col = 0; col < columns.size() && col < values.length; col++) {
            java.lang.Object value = values[col];
            if (value instanceof byte[]) {
                // Binary values cannot be bound as text, so they do not take part.
                continue;
            }
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(SQLiteEditorActivity.quoteName(columns.get(col).name));
            if (value == null) {
                where.append(" IS NULL");
            } else {
                where.append(" = ?");
                args.add(java.lang.String.valueOf(value));
            }
        }
        return "(SELECT rowid FROM " + table + (where.length() > 0 ? " WHERE " + where : "") + " LIMIT 1)";
    }
}
