package libs;

import android.view.View;

import com.fenbemex.AppImpl;

import java.util.ArrayList;

/**
 * Check items of the drawer's options dialog (kind 2): a tap flips the option, stores all options
 * and redraws the dialog and the drawer. The dialog lists the options in another order than the
 * stored array, which holds detailed, sort by icon, fixed, history, reverse, editable, auto fold.
 */
public final class DialogCallback extends BufferHelper {
    /**
     * For each row of the dialog, the index of its option in the stored array.
     */
    public static final int[] OPTION_INDEX = {0, 1, 5, 2, 3, 4, 6};

    public final BookmarksDrawer drawer;
    public final ArrayList items;
    public final Boolean[] options;
    public final ListAlertDialog dialog;
    public final byte kind;

    public DialogCallback(BookmarksDrawer drawer, ArrayList items, Boolean[] options, ListAlertDialog dialog, byte kind) {
        this.drawer = drawer;
        this.items = items;
        this.options = options;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= items.size() || position >= OPTION_INDEX.length) {
            return;
        }
        MenuItem2 item = (MenuItem2) items.get(position);
        boolean checked = !item.isChecked();
        item.setChecked(checked);
        item.icon = checked ? dialog.checkedDrawable : dialog.uncheckedDrawable;
        options[OPTION_INDEX[position]] = checked;
        AppImpl.preferences.setDrawerOptions(options);
        dialog.refreshAdapter();
        drawer.refreshDrawer();
    }
}
