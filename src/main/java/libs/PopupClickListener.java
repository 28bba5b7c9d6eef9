package libs;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Clicks in a popup menu that the {@link ToolbarController} built: the picked item's id runs as
 * that menu command. The kind tells which menu it is and so which view a follow-up popup opens
 * at: 1 the select menu (at the path bar), 2 the main menu (at the overflow button of the top
 * bar), 3 the overflow menu of the selection (at the controller's overflow button).
 */
public final class PopupClickListener implements AdapterView.OnItemClickListener {
    public final ToolbarController controller;
    /** The items the popup shows, in the order shown. */
    public final List items;
    public final byte kind;

    public PopupClickListener(ToolbarController controller, List items, byte kind) {
        this.controller = controller;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem2 item = (MenuItem2) items.get(position);
        View anchor;
        switch (kind) {
            case 1:
                anchor = (View) controller.pathView.getParent();
                break;
            case 2:
                anchor = controller.bookmarksDrawer.activity.rootContainer.findViewById(ResourceIds2.overflow);
                break;
            default:
                anchor = controller.overflowButton;
                break;
        }
        // Popup items are not bar buttons, so file actions run at once rather than in a HolderTask.
        controller.onMenuClick(item.id, anchor, false);
    }
}
