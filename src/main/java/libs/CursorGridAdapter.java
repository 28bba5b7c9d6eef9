/*
 * Shows the rows of a cursor as a grid of text cells for LocalizeActivity. getItemCount reports
 * the cursor's row count, and createHolder builds a RowLayout with one cell per cursor column.
 * onBindHolder reads a row through readRow, then fills and colours each cell from the value's type
 * and the activity's display settings. Binding and counting depend on cursorValid, which is set
 * once from whether a cursor was passed.
 */
package libs;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.TextView;

import com.fenbemex.activities.LocalizeActivity;

public final class CursorGridAdapter extends BaseGridAdapter {
    public final LocalizeActivity localizeActivity;
    public final Cursor cursor;
    public boolean cursorValid;
    public RowLayout selectedRow;
    public SelectionCallback selectionCallback;

    public CursorGridAdapter(LocalizeActivity localizeActivity, MatrixCursor cursor) {
        this.localizeActivity = localizeActivity;
        this.cursor = cursor;
        this.cursorValid = cursor != null;
        if (this.cursorValid) {
            cursor.getColumnIndex("_id");
        }
        // The observer tagged 2 is registered so the adapter hears of changes to the cursor's
        // data; with a null cursor nothing is registered.
        TaggedDataSetObserver observer = new TaggedDataSetObserver(this, (byte) 2);
        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public final ViewHolder createHolder(FastScrollListView viewGroup) {
        Context context = viewGroup.getContext();
        // Uses the cursor's column count, so the cursor must be non-null here.
        int columnCount = this.cursor.getColumnCount();
        LocalizeActivity localizeActivity = this.localizeActivity;
        return new CursorViewHolder(this, new RowLayout(localizeActivity, context, columnCount));
    }

    @Override
    public final void onBindHolder(ViewHolder viewHolder, int position) {
        CursorViewHolder cursorViewHolder = (CursorViewHolder) viewHolder;
        if (!this.cursorValid) {
            Errors.fail("this should only be called when the cursor is valid");
            return;
        }
        RowLayout rowLayout = cursorViewHolder.row;
        Object[] rowValues = readRow(position);
        LocalizeActivity activity = rowLayout.activity;
        // A row whose value count differs from the holder's cell count is logged and left with its
        // previous contents.
        if (rowValues.length != rowLayout.columnCount) {
            ErrorLog.error("columnIndexValues count doesn't match columnCount");
            return;
        }
        rowLayout.values = rowValues;
        int length = rowValues.length;
        // Each bind starts the row unselected, so a reused holder does not keep an earlier row's
        // selection.
        rowLayout.setSelected(false);
        for (int column = 0; column < length; column++) {
            Object value = rowLayout.values[column];
            TextView textView = (TextView) rowLayout.cells.get(column);
            boolean highlightLast = !activity.singleList;
            int textColor = activity.primaryTextColor;
            int secondaryColor = activity.secondaryTextColor;
            boolean styled = true;
            // Only the last column is marked for highlight, and only when the activity is not in
            // single-list mode.
            boolean lastHighlighted = highlightLast && column == length - 1;
            if (value == null || ((value instanceof String) && StringUtils2.isEmpty(value.toString()))) {
                RowLayout.applyStyle(textView, true, lastHighlighted);
                textView.setText(rowLayout.emptyText);
                textView.setTextColor(secondaryColor);
            } else if (value instanceof byte[]) {
                RowLayout.applyStyle(textView, true, lastHighlighted);
                // Blobs show their size rather than their content; a 16-byte blob displays BLOB
                // with 16 on the next line.
                textView.setText("BLOB\n" + ((byte[]) value).length);
                textView.setTextColor(secondaryColor);
            } else if ((value instanceof Integer) || (value instanceof Float) || (value instanceof Long)) {
                RowLayout.applyStyle(textView, true, lastHighlighted);
                textView.setText(value.toString());
                textView.setTextColor(textColor);
            } else {
                // Styling is kept only for the first column, and only when the first column is
                // shown, the activity is not in single-list mode and the current resource has type
                // 2.
                if (column != 0 || LocalizeActivity.hideFirstColumn || activity.singleList || LocalizeActivity.currentResource.type != 2) {
                    styled = false;
                }
                RowLayout.applyStyle(textView, styled, lastHighlighted);
                String text = value.toString();
                if (!LocalizeActivity.hideFirstColumn) {
                    text = activity.formatDisplayName(text);
                }
                textView.setText(text);
                // The last column's text uses the inverse primary colour instead of the primary
                // one.
                if (column == length - 1) {
                    textColor = activity.primaryInverseTextColor;
                }
                textView.setTextColor(textColor);
            }
        }
    }

    @Override
    public final int getItemCount() {
        Cursor cursor;
        if (!this.cursorValid || (cursor = this.cursor) == null) {
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Moves the cursor to the position and copies every column into a new array, choosing the
     * getter from ViewUtils.getType: 1 reads a long, 2 a float, 3 a string and 4 a blob, and any
     * other code stores null. If the move fails, it reports through Errors.fail and returns null.
     */
    public final Object[] readRow(int position) {
        Cursor cursor = this.cursor;
        if (cursor.moveToPosition(position)) {
            int columnWidth = LocalizeActivity.NARROW_COLUMN_WIDTH;
            int columnCount = cursor.getColumnCount();
            Object[] values = new Object[columnCount];
            for (int column = 0; column < columnCount; column++) {
                switch (ViewUtils.getType(cursor, position, column)) {
                    case 1:
                        values[column] = Long.valueOf(cursor.getLong(column));
                        break;
                    case 2:
                        values[column] = Float.valueOf(cursor.getFloat(column));
                        break;
                    case 3:
                        values[column] = cursor.getString(column);
                        break;
                    case 4:
                        values[column] = cursor.getBlob(column);
                        break;
                    default:
                        values[column] = null;
                        break;
                }
            }
            return values;
        }
        Errors.fail(IntFormatter.format(position, "couldn't move cursor to position "));
        return null;
    }
}
