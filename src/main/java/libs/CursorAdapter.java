/*
 * Feeds the rows of a database cursor to a grid list. The item count comes from the cursor, and
 * each created holder wraps a RowView sized to the cursor's column count. Binding moves the cursor
 * to the requested position, reads that row's values and renders each cell according to the
 * value's type. The constructor registers an observer on the cursor. A null cursor leaves the
 * adapter invalid with zero items, and a bind call in that state fails through Errors.
 */
package libs;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.fenbemex.activities.SQLiteEditorActivity;

public final class CursorAdapter extends BaseGridAdapter {
    public final SQLiteEditorActivity activity;
    public final Cursor cursor;
    /**
     * Set once in the constructor from whether the cursor is non-null; nothing in this class
     * changes it afterwards.
     */
    public boolean cursorValid;
    public FileStreamProvider valuesHolder;
    public RowView helper;

    public CursorAdapter(SQLiteEditorActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
        boolean valid;
        if (cursor != null) {
            valid = true;
        } else {
            valid = false;
        }

        this.cursorValid = valid;
        if (valid) {
            cursor.getColumnIndex("_id");
        }

        // The observer is tied to this adapter and is registered only when a cursor exists, so a
        // null cursor never receives a call.
        TaggedDataSetObserver observer = new TaggedDataSetObserver(this, (byte) 4);
        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public final int getItemCount() {
        // An invalid or null cursor reports 0 items, so the grid has no position to bind.
        if (this.cursorValid) {
            Cursor cursor = this.cursor;
            if (cursor != null) {
                return cursor.getCount();
            }
        }

        return 0;
    }

    @Override
    public final void onBindHolder(ViewHolder holder, int position) {
        TextViewBinder binder = (TextViewBinder) holder;
        if (this.cursorValid) {
            RowView row = (RowView) binder.holder;
            Object[] values = this.getColumnValues(position);
            SQLiteEditorActivity rowActivity = row.activity;
            int textColor = rowActivity.primaryTextColor;
            int hintColor = rowActivity.secondaryTextColor;
            // The row's views were built for the column count at holder creation. If the row read
            // now has a different length, an error is logged and the holder keeps its previous
            // content.
            if (values.length == row.columnCount) {
                row.values = values;
                int count = values.length;
                // Selection is cleared on every bind, before the cells are refilled.
                row.setSelected(false);
                int index = 0;

                while (true) {
                    if (index >= count) {
                        return;
                    }

                    Object value = row.values[index];
                    TextView view = (TextView) row.views.get(index);
                    // Branch order sets each cell's look. Null values and blank strings show
                    // placeholder text, and byte arrays show their size, all three centred in the
                    // hint color. Integer, Float and Long are centred in the text color. Every
                    // other type, Double and Short included, uses a second gravity value.
                    if (value == null) {
                        view.setGravity(17);
                        view.setText(row.nullText);
                        view.setTextColor(hintColor);
                    } else if (value instanceof String && StringUtils2.isBlank(value.toString())) {
                        view.setGravity(17);
                        view.setText(row.emptyText);
                        view.setTextColor(hintColor);
                    } else if (value instanceof byte[]) {
                        view.setGravity(17);
                        // For example, a 16-byte blob shows BLOB on one line and 16 on the next.
                        view.setText("BLOB\n" + ((byte[]) value).length);
                        view.setTextColor(hintColor);
                    } else if (!(value instanceof Integer) && !(value instanceof Float) && !(value instanceof Long)) {
                        view.setGravity(8388627);
                        view.setText(value.toString());
                        view.setTextColor(textColor);
                    } else {
                        view.setGravity(17);
                        view.setText(value.toString());
                        view.setTextColor(textColor);
                    }

                    ++index;
                }
            } else {
                ErrorLog.error("columnIndexValues count doesn't match columnCount");
            }
        } else {
            Errors.failWithBlock("this should only be called when the cursor is valid");
        }
    }

    @Override
    public final ViewHolder createHolder(FastScrollListView parent) {
        Context context = parent.getContext();
        // Needs a non-null cursor. The column count is fixed into the row when the holder is
        // created, and every later bind is checked against it.
        return new TextViewBinder(this, new RowView(this.activity, context, this.cursor.getColumnCount()));
    }

    public final Object[] getColumnValues(int position) {
        Cursor cursor = this.cursor;
        // moveToPosition places the cursor at the row that readRow then reads. If the move fails,
        // the null return is reached only if failWithBlock returns.
        if (cursor.moveToPosition(position)) {
            return SQLiteEditorActivity.readRow(cursor, position);
        } else {
            Errors.failWithBlock(IntFormatter.format(position, "couldn't move cursor to position "));
            return null;
        }
    }
}
