package libs;

import android.view.View;

/**
 * Shows the name of a bar button (its tag) when the button is long-pressed, as its tooltip.
 * The kind tells which button it is: 1 back, 2 menu, 3 tab menu.
 */
public final class ToolbarLongClickListener implements View.OnLongClickListener {
    public final byte kind;

    public ToolbarLongClickListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        Object name = view.getTag();
        if (name == null) {
            return false;
        }
        Toaster.show(view.getContext(), String.valueOf(name), 0, false);
        return true;
    }
}
