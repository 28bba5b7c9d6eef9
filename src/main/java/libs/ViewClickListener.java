package libs;

import android.view.View;

import com.fenbemex.activities.ContentViewerActivity;

/**
 * Opens activity.popupMenu with the entries of one MenuItemAdapter, anchored at
 * activity.anchorView.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final byte mode;
    public final ContentViewerActivity activity;
    public final MenuItemAdapter entry;

    public ViewClickListener(ContentViewerActivity contentViewerActivity, MenuItemAdapter menuItemAdapter, byte b) {
        this.mode = b;
        this.activity = contentViewerActivity;
        this.entry = menuItemAdapter;
    }

    @Override
    public final void onClick(View view) {
        // mode picks the ContentItemClickListener variant: 0 uses 1, 1 uses 2, and any other value
        // uses 0. Each case replaces the click listener before showing the menu.
        switch (this.mode) {
            case 0: {
                int i = ContentViewerActivity.ZERO_VALUE;
                this.activity.popupMenu.setItems(this.entry, 0);
                this.activity.popupMenu.setOnItemClickListener(new ContentItemClickListener(this.activity, (byte) 1));
                this.activity.popupMenu.show(this.activity.anchorView);
                return;
            }
            case 1: {
                int i = ContentViewerActivity.ZERO_VALUE;
                this.activity.popupMenu.setItems(this.entry, 0);
                this.activity.popupMenu.setOnItemClickListener(new ContentItemClickListener(this.activity, (byte) 2));
                this.activity.popupMenu.show(this.activity.anchorView);
                return;
            }
            default: {
                int i = ContentViewerActivity.ZERO_VALUE;
                this.activity.popupMenu.setItems(this.entry, 0);
                this.activity.popupMenu.setOnItemClickListener(new ContentItemClickListener(this.activity, (byte) 0));
                this.activity.popupMenu.show(this.activity.anchorView);
                return;
            }
        }
    }
}
