package libs;

import android.view.View;

/**
 * Clicks in the browse screen's bars. Kind 0 is the search bar's clear button: it empties the
 * filter field, whose watcher then clears the filter. Kind 1 is any bar button: its id runs as
 * that menu command of the {@link ToolbarController}, anchored at the button.
 */
public final class ClickListener implements View.OnClickListener {
    public final ToolbarController controller;
    public final byte kind;

    public ClickListener(ToolbarController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            if (controller.filterEdit != null) {
                controller.filterEdit.setText("");
            }
            return;
        }
        controller.onMenuClick(view.getId(), view, true);
    }
}
