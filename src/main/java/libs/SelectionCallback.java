package libs;

import com.fenbemex.activities.LocalizeActivity;

/**
 * Kind 0 refreshes the list of the localize screen (its pull-to-refresh); kind 2 ends a range
 * selection in a file grid, redrawing its items so the new selection shows.
 */
public final class SelectionCallback implements Action3, Runnable {
    public final Object owner;
    public final GridBase adapter;
    public final byte kind;

    public SelectionCallback(LocalizeActivity activity) {
        this.owner = activity;
        this.adapter = null;
        this.kind = 0;
    }

    public SelectionCallback(BookmarksDrawer drawer, GridBase adapter, byte kind) {
        this.owner = drawer;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void run() {
        invoke();
    }

    @Override
    public boolean invoke(Object... args) {
        if (kind == 0) {
            ((LocalizeActivity) owner).refreshList();
            return true;
        }
        AppContext.getMainHandler().post(adapter::clearPool);
        return true;
    }
}
