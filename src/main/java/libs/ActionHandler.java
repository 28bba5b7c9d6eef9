/*
 * Runs one of three drawer actions through handle, picked by the type byte fixed at construction.
 * Type 0 posts a DrawerActionTask to the drawer's main handler and returns false. Type 1 selects
 * the item whose Integer index is the first argument. Any other type rebuilds the current grid
 * adapter's extension filter from its filter mask, then reloads the listing when the path tag is
 * not among those extensions.
 */
package libs;

import java.util.ArrayList;

public final class ActionHandler implements Action3 {
    public final byte type;
    public final BookmarksDrawer drawer;

    public ActionHandler(BookmarksDrawer bookmarksDrawer, byte b) {
        this.type = b;
        this.drawer = bookmarksDrawer;
    }

    @Override
    public final boolean handle(java.lang.Object[] objArr) {
        switch (this.type) {
            case 0:
                BookmarksDrawer bookmarksDrawer = this.drawer;
                bookmarksDrawer.mainHandler.post(new DrawerActionTask(bookmarksDrawer, (byte) 1));
                return false;
            case 1:
                this.drawer.selectItem((Integer) objArr[0]);
                return true;
            default:
                BookmarksDrawer bookmarksDrawer2 = this.drawer;
                FileGridView grid = bookmarksDrawer2.activity.getCurrentGrid();
                GridBase adapter = grid.getIAdapter();
                if (adapter != null) {
                    // A mask of zero or less gives an empty list, so the copy below clears the
                    // filter.
                    java.util.List extensions = adapter.filterMask > 0 ? StringUtils2.splitNonEmpty(',', 0, 0, MediaHelper.getFilterExtensions(adapter.filterMask)) : new ArrayList();
                    // Clearing and refilling under the list's own lock means code that locks the
                    // same list never sees it half filled.
                    synchronized (adapter.filterExtensions) {
                        adapter.filterExtensions.clear();
                        adapter.filterExtensions.addAll(extensions);
                    }
                    // Filtering is only ever switched on here; a zero mask does not call
                    // setFiltered(false).
                    if (adapter.filterMask > 0) {
                        this.drawer.activity.setFiltered(true);
                    }
                    java.lang.String pathTag = adapter.getPathTag();
                    // The tag's first character is dropped before the lookup. A reload happens
                    // when the tag is empty or its remainder is not an allowed extension.
                    // Cursor-backed providers reopen panel 5 instead of reloading the grid.
                    if (StringUtils2.isEmpty(pathTag) || !extensions.contains(pathTag.substring(1))) {
                        if (adapter instanceof CursorDocumentProvider) {
                            bookmarksDrawer2.panel.open(5, null, true);
                        } else {
                            bookmarksDrawer2.reload(grid, null);
                        }
                    }
                }
                return true;
        }
    }
}
