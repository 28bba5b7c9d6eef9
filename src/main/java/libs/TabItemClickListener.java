package libs;

import android.view.View;

import com.fenbemex.widgets.MiTabBar;

/**
 * Opens the folder of the breadcrumb item that was clicked (its path is the item's select_path
 * tag) and marks the item selected.
 */
public final class TabItemClickListener implements View.OnClickListener {
    public final MiTabBar tabBar;
    public final byte kind;

    public TabItemClickListener(MiTabBar tabBar, byte kind) {
        this.tabBar = tabBar;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        tabBar.selectTab(view);
        Object path = view.getTag(ResourceIds2.select_path);
        PageNavigator navigator = tabBar.pageNavigator;
        // A missing navigator or drawer makes the click do nothing beyond the selection.
        if (path != null && navigator != null && navigator.activity.bookmarksDrawer != null) {
            navigator.activity.bookmarksDrawer.navigate(String.valueOf(path), true, false);
        }
    }
}
