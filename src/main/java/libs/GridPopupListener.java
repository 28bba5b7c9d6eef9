package libs;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click in one of the toolbar's popups over a grid. Kind 0 is the tasks popup: the row goes to
 * {@link ToolbarController#onTaskItemClick}. Kind 1 is the path popup: the grid browses the
 * row's path (its data holds the path first).
 */
public final class GridPopupListener implements AdapterView.OnItemClickListener {
    public final ToolbarController toolbar;
    public final FileGridView grid;
    public final byte kind;

    public GridPopupListener(ToolbarController toolbar, FileGridView grid, byte kind) {
        this.toolbar = toolbar;
        this.grid = grid;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem2 item = (MenuItem2) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        if (kind == 0) {
            toolbar.onTaskItemClick(grid, item.id, item.data);
            return;
        }
        toolbar.bookmarksDrawer.activity.popup.dismiss();
        if (item.data != null && item.data.length > 0 && item.data[0] instanceof String) {
            toolbar.bookmarksDrawer.openFolder(grid, (String) item.data[0], null, true, null);
        }
    }
}
