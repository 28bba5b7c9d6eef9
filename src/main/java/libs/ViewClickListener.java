package libs;

import android.view.View;

import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.widgets.MiCombo;

/**
 * Opens activity.popupMenu with the entries of one MenuItemAdapter, anchored at
 * the clicked view; built on a combo box, it opens the box's own list under it.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final byte mode;
    public final ContentViewerActivity activity;
    public final MenuItemAdapter entry;
    public final MiCombo combo;

    public ViewClickListener(ContentViewerActivity contentViewerActivity, MenuItemAdapter menuItemAdapter, byte b) {
        this.mode = b;
        this.activity = contentViewerActivity;
        this.entry = menuItemAdapter;
        this.combo = null;
    }

    public ViewClickListener(MiCombo combo, byte b) {
        this.mode = b;
        this.activity = null;
        this.entry = null;
        this.combo = combo;
    }

    @Override
    public final void onClick(View view) {
        if (this.combo != null) {
            // A combo box takes the pick itself, which selects the item and tells its listener.
            this.combo.popup.setOnItemClickListener(this.combo);
            this.combo.popup.show(this.combo);
            return;
        }
        // mode picks the ContentItemClickListener variant: 0 uses 1, 1 uses 2, and any other value
        // uses 0. Each case replaces the click listener before showing the menu.
        switch (this.mode) {
            case 0: {
                this.activity.popupMenu.setItems(this.entry, 0);
                this.activity.popupMenu.setOnItemClickListener(new ContentItemClickListener(this.activity, (byte) 1));
                this.activity.popupMenu.show(view);
                return;
            }
            case 1: {
                this.activity.popupMenu.setItems(this.entry, 0);
                this.activity.popupMenu.setOnItemClickListener(new ContentItemClickListener(this.activity, (byte) 2));
                this.activity.popupMenu.show(view);
                return;
            }
            default: {
                this.activity.popupMenu.setItems(this.entry, 0);
                this.activity.popupMenu.setOnItemClickListener(new ContentItemClickListener(this.activity, (byte) 0));
                this.activity.popupMenu.show(view);
                return;
            }
        }
    }
}
