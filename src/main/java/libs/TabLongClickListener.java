package libs;

import android.view.View;

import com.fenbemex.widgets.MiTabBar;

/**
 * Shows the full path of the breadcrumb item that was long-pressed (its select_path tag).
 */
public final class TabLongClickListener implements View.OnLongClickListener {
    public final MiTabBar tabBar;
    public final byte kind;

    public TabLongClickListener(MiTabBar tabBar, byte kind) {
        this.tabBar = tabBar;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        Object path = view.getTag(ResourceIds2.select_path);
        if (path == null) {
            return false;
        }
        Toaster.show(view.getContext(), String.valueOf(path), 0, false);
        return true;
    }
}
