package libs;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Clicks in a popup menu of tab or breadcrumb items: the clicked item goes to the toolbar's
 * dispatcher with the view the popup was opened from.
 */
public final class MenuPopupListener implements AdapterView.OnItemClickListener {
    public final ToolbarController toolbarController;
    /** The view the popup was opened from. */
    public final View anchorView;
    /** The items the popup shows, in the order shown. */
    public final List items;

    public MenuPopupListener(ToolbarController toolbarController, View anchorView, List items) {
        this.toolbarController = toolbarController;
        this.anchorView = anchorView;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem2 item = (MenuItem2) items.get(position);
        toolbarController.onMenuClick(item.id, anchorView, false);
    }
}
