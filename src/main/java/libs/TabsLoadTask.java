package libs;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiPager;

import java.util.HashMap;

/**
 * Loads the tabs of the browse screen once its pages are built (thread "T_ILT"): on the main
 * thread it shows the tab chosen by initTabs, hands the listing states kept over the rebuild to
 * that tab's grid, and loads the folder of every tab, the tab shown first (through startLoading,
 * so nothing loads before the privacy agreement is accepted), and fills the drawer's list. Kind
 * 0, the start or rebuild of the screen, is the only kind.
 */
public final class TabsLoadTask implements Runnable {
    public final BrowseActivity activity;
    /** The index of the tab to show. */
    public final int selected;
    /** The listing states of the grid shown before the rebuild, or null. */
    public final HashMap restored;
    public final byte kind;

    public TabsLoadTask(BrowseActivity activity, int selected, HashMap restored, byte kind) {
        this.activity = activity;
        this.selected = selected;
        this.restored = restored;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiPager pager = activity.pager;
                BookmarksDrawer drawer = activity.bookmarksDrawer;
                if (pager == null || drawer == null || pager.getCount() == 0) {
                    return;
                }
                int index = pager.clampPage(selected);
                pager.setCurrentPage(index, false);
                FileGridView shown = pager.getGridAt(index);
                if (shown != null) {
                    if (restored != null) {
                        shown.getIAdapter().savedStates = restored;
                    }
                    activity.startLoading(shown, shown.getIAdapter().currentPath);
                }
                for (FileGridView grid : pager.getGrids()) {
                    if (grid != shown) {
                        activity.startLoading(grid, grid.getIAdapter().currentPath);
                    }
                }
                // The drawer's list fills with the tabs once the agreement is accepted, as start() fills it then.
                if (!"false".equalsIgnoreCase(com.fenbemex.AppImpl.preferences.getString("AGREE_PRIVACY", "false"))) {
                    drawer.sync(null);
                }
            }
        });
    }
}
