package libs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * Long presses on a cell of the SQLite editor's table (kind 4): the cell's value is copied to the
 * clipboard.
 */
public final class LongClickDispatcher implements View.OnLongClickListener {
    public final TextViewBinder binder;
    public final byte kind;

    public LongClickDispatcher(TextViewBinder binder, byte kind) {
        this.binder = binder;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        RowView row = (RowView) binder.holder;
        int column = v.getTag() instanceof Integer ? (Integer) v.getTag() : -1;
        if (row.values == null || column < 0 || column >= row.values.length) {
            return false;
        }
        Object value = row.values[column];
        ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("value", value == null ? "" : value.toString()));
        Toaster.show(StringResourceIds.text_copied);
        return true;
    }
}
