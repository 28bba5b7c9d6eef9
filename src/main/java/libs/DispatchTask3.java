/*
 * Runs one of two UI tasks, chosen by the mode byte that the constructor sets. Mode 0 lays out a
 * grid and then refreshes the drawer panel, and mode 1 handles a removed entry in a scanner
 * dialog. Both constructors store their arguments in the same untyped fields, and run casts them
 * back, so each field's real type depends on mode.
 */
package libs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runnable with two modes: laying out a grid in the bookmarks drawer (0)
 * or removing a menu item from the scanner dialog (1).
 */
public final class DispatchTask3 implements Runnable {

    /**
     * Is 0 or 1, fixed by which constructor ran; any other value would make run do nothing.
     */
    public final byte mode;
    public final boolean flag;
    public final Object owner;
    public final KeyEvent.Callback callback;
    public final Object item;
    public final Object extra;
    public final Object token;

    // for BookmarksDrawer
    public DispatchTask3(BookmarksDrawer drawer, FileGridView grid, Rect visibleBounds, ViewLayout layout, boolean flag, InterruptibleThread token) {
        this.mode = 0;
        this.owner = drawer;
        this.callback = grid;
        this.item = visibleBounds;
        this.extra = layout;
        this.flag = flag;
        this.token = token;
    }


    // for Activity
    public DispatchTask3(boolean flag, Activity owner, ScannerDialog scannerAdapter,
                         MenuItem2 menuItem, Iterator iterator, FileInfo fileEntry) {
        this.mode = 1;
        this.owner = owner;
        this.flag = flag;
        this.callback = scannerAdapter;
        this.item = menuItem;
        this.extra = iterator;
        this.token = fileEntry;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BookmarksDrawer drawer = (BookmarksDrawer) owner;
                FileGridView grid = (FileGridView) callback;
                Rect visibleBounds = (Rect) item;
                ViewLayout layout = (ViewLayout) extra;
                InterruptibleThread task = (InterruptibleThread) token;

                drawer.layoutItem(grid, visibleBounds, layout, flag, task);
                // Skips the panel refresh when the layout task was cancelled, and refreshes only
                // while this grid is still the activity's current grid, so a stale grid cannot
                // overwrite the panel.
                if (!CancelChecks.isCancelled(task)) {
                    ThumbHolder holder = drawer.panel;
                    if (grid.getId() == drawer.activity.getCurrentGrid().getId()) {
                        holder.setItem(grid.getIAdapter().getViewLayout().mode);
                        holder.setResult(grid.getIAdapter().getResult());
                    }
                }
                break;
            }
            case 1: {
                Activity activity = (Activity) owner;
                ScannerDialog scannerAdapter = (ScannerDialog) callback;
                MenuItemAdapter adapter = scannerAdapter.adapter;
                MenuItem2 menuItem = (MenuItem2) item;
                Iterator iterator = (Iterator) extra;
                FileInfo fileEntry = (FileInfo) token;

                // When flag is false, nothing is removed and a toast is shown instead.
                if (!flag) {
                    Toaster.clear();
                    Toaster.show(activity);
                } else {
                    try {
                        final ArrayList<ScannerThread> scanners = scannerAdapter.scanners;
                        // Drops the item from every scanner's entry list, but from the adapter
                        // only when no iterator was passed.
                        for (ScannerThread scanner : scanners) {
                            scanner.entries.remove(menuItem);
                        }

                        if (iterator == null) {
                            adapter.remove(menuItem);
                        }

                        HubUtils.notifyRemoved(fileEntry, fileEntry.isDirectory());
                    } catch (Throwable t) {
                        final String msg = StringUtils2.stackTraceToString(t);
                        AppLog.errorFormat("Remnants", "ERR1", msg);
                    } finally {
                        // Runs even after a failure, so the list is redrawn whatever was removed.
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }
}
