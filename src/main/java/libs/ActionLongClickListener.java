package libs;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Long presses in the selection's action menu ({@link ToolbarController#showActionMenu}): as on
 * the bar's buttons, copy and move then ask for the target folder first. Other rows are left to
 * their click.
 */
public final class ActionLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ToolbarController toolbar;
    /** The rows of the menu, in the order shown. */
    public final List items;

    public ActionLongClickListener(ToolbarController toolbar, List items) {
        this.toolbar = toolbar;
        this.items = items;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int itemId = ((MenuItem2) items.get(position)).id;
        int action;
        if (itemId == ResourceIds2.menu_copy) {
            action = ResourceIds2.menu_copy_to;
        } else if (itemId == ResourceIds2.menu_move) {
            action = ResourceIds2.menu_move_to;
        } else {
            return false;
        }
        BookmarksDrawer drawer = toolbar.bookmarksDrawer;
        drawer.activity.popup.dismiss();
        toolbar.handleFileAction(action, drawer.activity.getCurrentGrid(), false);
        return true;
    }
}
