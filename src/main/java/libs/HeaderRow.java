package libs;

import android.view.View;
import android.widget.LinearLayout;

import com.fenbemex.activities.SQLiteEditorActivity;

import java.util.List;

/**
 * The header row of the SQLite editor's grid: one cell per column. Tapping a cell sorts the
 * rows by that column, ascending, then descending, then unsorted again.
 */
public final class HeaderRow extends LinearLayout implements View.OnClickListener {

    /** Width of a numeric or short cell, in pixels. */
    public static int cellWidth = Dimens.padding10 * 10;

    /** Width of a text cell, which holds more, in pixels. */
    public static int textCellWidth = Dimens.padding10 * 18;

    public final SQLiteEditorActivity activity;
    public List<NamedIdentifier> columns;
    public int[] columnTypes;
    public int textColor;

    /** Told of the database file behind the grid while the header is shown. */
    public java.lang.Object columnClickListener;

    public HeaderRow(SQLiteEditorActivity activity) {
        super(activity);
        this.activity = activity;
        this.textColor = activity.primaryTextColor;
        setOrientation(HORIZONTAL);
    }

    @Override
    public final void onClick(View cell) {
        TagEntry tag = (TagEntry) cell.getTag();
        int state = (tag.sortState + 1) % 3;
        // Only one column sorts at a time.
        for (int i = 0; i < getChildCount(); i++) {
            java.lang.Object other = getChildAt(i).getTag();
            if (other instanceof TagEntry) {
                ((TagEntry) other).sortState = 0;
            }
        }
        tag.sortState = (byte) state;
        java.lang.String order = null;
        if (state != 0 && columns != null && tag.column < columns.size()) {
            order = SQLiteEditorActivity.quoteName(columns.get(tag.column).name) + (state == 1 ? " ASC" : " DESC");
        }
        activity.reloadRows(null, activity.queryState.tableIndex, order);
    }
}
