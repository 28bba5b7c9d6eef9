package libs;

import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.activities.BaseActivity;

import java.util.ArrayList;

public final class DrawerMenuClickListener implements AdapterView.OnItemClickListener {
    public final Action3 action;
    public final ArrayList action_list;
    public final BookmarksDrawer menu;
    public final FileGridView gridView;

    public DrawerMenuClickListener(BookmarksDrawer libMenu, Action3 action2, ArrayList arrayList, FileGridView gridView2) {
        menu = libMenu;
        action = action2;
        action_list = arrayList;
        gridView = gridView2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        BaseActivity activity = menu.activity;
        if (action != null) {
            // The position indexes action_list directly, so the list must follow the adapter's
            // order.
            action.execute(action_list.get(i));
            Refresher2 lifecycle = activity.lifecycleHelper;
            if (lifecycle != null && lifecycle.isRunning()) {
                lifecycle.stop();
            }
            return;
        }
        menu.onMenuItemClick(gridView, (MenuItem2) action_list.get(i));
    }
}
