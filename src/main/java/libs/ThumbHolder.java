package libs;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * The browse screen's tool bar panel: {@link ToolbarController} under the names the screen, the
 * drawer and the task handlers use. It adds the panel's expanded state and the saving of the
 * search text across a rebuild of the bars.
 */
public class ThumbHolder extends ToolbarController {
    /** The drawer the panel belongs to (same as {@link #bookmarksDrawer}). */
    public final BookmarksDrawer owner, drawer;
    /** The handler whose messages are task ids (same as {@link #menuHandler}). */
    public final Handler handler;
    /** Whether the panel is shown expanded; only split view keeps it expanded on a new layout. */
    public boolean isExpanded;
    /** The search text kept by {@link #saveState} while the bars are rebuilt; null when none. */
    public String savedFilter;

    public ThumbHolder(BookmarksDrawer drawer) {
        super(drawer);
        this.owner = this.drawer = drawer;
        this.handler = menuHandler;
    }

    /** The grid of the page the browse screen shows now, or null when it has none. */
    public FileGridView getCurrentPage() { return drawer.activity.getCurrentGrid(); }

    /** Shows the view mode {@code mode} of a grid, newly laid out, on the view button. */
    public void setItem(int mode) { updateViewIcon(mode); }

    /** Shows the sort order of the listing settings {@code config}, newly applied, on the sort button. */
    public void setResult(ListConfig config) { updateSortIcon(config); }

    /** Expands or collapses the panel and rebuilds its bars to match. */
    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
        rebuildBars(true);
    }

    /** Lays the bars out again for the screen's current layout. */
    public void applyLayout() {
        rebuildBars(false);
    }

    /** Closes the panel's open menu. */
    public void hideMenu() {
        bookmarksDrawer.activity.popup.dismiss();
    }

    /** Closes the open menu and the search bar. */
    public void closeAll() {
        hideMenu();
        closeSearch(bookmarksDrawer.activity.getCurrentGrid());
    }

    /** Updates the bars for {@code grid}'s content, when it is the grid shown. */
    public void bindGrid(FileGridView grid, boolean animate) {
        refreshLater(grid, animate);
    }

    /** Opens the search bar over {@code grid}. */
    public void showSearch(FileGridView grid) {
        toggleSearch(grid);
    }

    /** Shows the main menu at {@code anchor}; null places it at the overflow button. */
    public void showMenuFor(View anchor) {
        showMainMenu(anchor);
    }

    /** Same as {@link #requestPathUpdate}: runs the grid shown's filter again, at once when forced. */
    public void open(int filterMode, String nameFilter, boolean force) {
        requestPathUpdate(filterMode, nameFilter, force);
    }

    /** Same as {@link #onMenuClick}. */
    public int onMenuSelected(int menuId, View anchorView, boolean isToolbar) {
        return onMenuClick(menuId, anchorView, isToolbar);
    }

    /** Same as {@link #animateChildren}: false clears the animation from the bar's buttons. */
    public void setViewVisible(ViewGroup bar, boolean animate) {
        animateChildren(bar, animate);
    }

    /** Checks the drawer's bookmark row whose path (its data 0) is {@code path}, unchecks the others, and redraws the list. */
    public void select(String path) {
        for (Object row : drawer.bookmarks) {
            ((ListItem) row).checked = path != null && path.equals(((ListItem) row).getTag(0));
        }
        drawer.refreshDrawer();
    }

    /** Keeps the search text while the search bar is shown, for {@link #restoreState}. */
    public void saveState() {
        savedFilter = contentShown && filterEdit != null ? filterEdit.getText().toString() : null;
    }

    /** Rebuilds the bars and puts back the search text that {@link #saveState} kept. */
    public void restoreState() {
        rebuildBars(true);
        if (savedFilter != null && filterEdit != null) {
            filterEdit.setText(savedFilter);
        }
        savedFilter = null;
    }
}
