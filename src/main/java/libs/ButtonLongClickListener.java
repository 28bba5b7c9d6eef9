package libs;

import android.view.View;

/**
 * Long presses on the toolbar's own buttons, by kind: 1 the path spinner opens the path popup,
 * 2 the tasks button lists every task (even with quick tasks on), 3 a file-action button picks a
 * target folder for copy and move (other actions show their name). Kind 0, the search button,
 * shows its name as the shared bar handler does.
 */
public final class ButtonLongClickListener implements View.OnLongClickListener {
    public final ToolbarController toolbar;
    public final byte kind;

    public ButtonLongClickListener(ToolbarController toolbar, byte kind) {
        this.toolbar = toolbar;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (kind) {
            case 1:
                toolbar.showBookmarksMenu(view);
                return true;
            case 2:
                toolbar.showTaskMenu(view);
                return true;
            case 3: {
                int id = view.getId();
                if (id == ResourceIds2.menu_copy) {
                    toolbar.handleFileAction(ResourceIds2.menu_copy_to, toolbar.bookmarksDrawer.activity.getCurrentGrid(), false);
                    return true;
                }
                if (id == ResourceIds2.menu_move) {
                    toolbar.handleFileAction(ResourceIds2.menu_move_to, toolbar.bookmarksDrawer.activity.getCurrentGrid(), false);
                    return true;
                }
                return toolbar.bookmarksDrawer.activity.longClickListener.onLongClick(view);
            }
            default:
                return toolbar.bookmarksDrawer.activity.longClickListener.onLongClick(view);
        }
    }
}
