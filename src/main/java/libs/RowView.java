package libs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.activities.SQLiteEditorActivity;

/**
 * One row of the SQLite editor's table: one fixed-width cell per column of the query. Null
 * values show nullText, empty strings emptyText.
 */
public final class RowView extends TextViewContainer {
    public final SQLiteEditorActivity activity;
    public final int columnCount;
    public Object[] values;
    public final String nullText = "NULL";
    public final String emptyText;

    public RowView(SQLiteEditorActivity activity, Context context, int columnCount) {
        super(context);
        this.activity = activity;
        this.columnCount = columnCount;
        this.emptyText = ResHelper.getString(StringResourceIds.empty);
        setLayoutParams(new GridLayoutParams(-2, -2));
        int width = ScreenUtil.textSize * 8;
        for (int i = 0; i < columnCount; i++) {
            TextView cell = new TextView(context);
            cell.setLayoutParams(new LinearLayout.LayoutParams(width, -1));
            cell.setMaxLines(3);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setTextSize(0, (float) ScreenUtil.textSize);
            cell.setPadding(ScreenUtil.padding, ScreenUtil.padding, ScreenUtil.padding, ScreenUtil.padding);
            cell.setBackgroundResource(android.R.drawable.list_selector_background);
            views.add(cell);
            addView(cell);
        }
    }
}
