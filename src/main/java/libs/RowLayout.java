package libs;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.activities.LocalizeActivity;

import java.util.ArrayList;

/**
 * One row of the localize screen's table: a horizontal line of text cells, one per cursor
 * column, made by the activity. columnCount is the number of cells; values holds what is shown.
 */
public final class RowLayout extends LinearLayout {
    public final LocalizeActivity activity;
    public final int columnCount;
    public final ArrayList cells = new ArrayList();
    public Object[] values;
    public final String emptyText;

    public RowLayout(LocalizeActivity activity, Context context, int columnCount) {
        super(context);
        this.activity = activity;
        this.columnCount = columnCount;
        this.emptyText = ResHelper.getString(StringResourceIds.empty);
        setOrientation(HORIZONTAL);
        setLayoutParams(new GridLayoutParams(-2, -2));
        for (int i = 0; i < columnCount; i++) {
            TextView cell = activity.createTextCell(i);
            cells.add(cell);
            addView(cell);
        }
    }

    /**
     * A styled cell is bold; the highlighted last cell gets a faint background.
     */
    public static void applyStyle(TextView view, boolean styled, boolean lastHighlighted) {
        view.setTypeface(styled ? view.getTypeface() : Typeface.create(view.getTypeface(), Typeface.NORMAL),
                styled ? Typeface.BOLD : Typeface.NORMAL);
        view.setBackgroundColor(lastHighlighted ? 0x20808080 : 0);
    }
}
