package libs;

import android.view.View;

/**
 * A long press on a menu row's action button tells what the button does.
 */
public final class MenuItemLongClickListener implements View.OnLongClickListener {

    public final MenuItemAdapter adapter;
    public final byte kind;

    public MenuItemLongClickListener(MenuItemAdapter adapter, byte kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View v) {
        java.lang.String hint = adapter.contentDescription;
        if (hint == null || hint.isEmpty()) {
            return false;
        }
        Toaster.show(hint);
        return true;
    }
}
