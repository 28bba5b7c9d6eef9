package libs;

import android.view.View;

/**
 * Taps on a cell of the SQLite editor's table (kind 4): the row opens in the row editor, at the
 * tapped column (each cell is tagged with its column).
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final TextViewBinder binder;
    public final byte kind;

    public ClickDispatcher(TextViewBinder binder, byte kind) {
        this.binder = binder;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        int position = binder.getBindingAdapterPosition();
        if (position < 0) {
            return;
        }
        RowView row = (RowView) binder.holder;
        int column = v.getTag() instanceof Integer ? (Integer) v.getTag() : 0;
        row.activity.showRowEditor(row.values, position, 0, column);
    }
}
