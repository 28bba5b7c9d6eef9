package libs;

import com.fenbemex.AppImpl;

/**
 * The toolbar's delayed path refresh for the grid shown now: in the selection state the path
 * view shows the selection count; otherwise it shows the grid's folder, by name alone when the
 * "only folder name" setting is on. With animate the path view fades in.
 */
public final class RefreshRunnable implements Runnable {
    public final ToolbarController toolbar;
    public final GridBase adapter;
    public final boolean animate;
    public final byte kind;

    public RefreshRunnable(ToolbarController toolbar, GridBase adapter, boolean animate, byte kind) {
        this.toolbar = toolbar;
        this.adapter = adapter;
        this.animate = animate;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (toolbar.pathView == null) {
            return;
        }
        if (toolbar.initialized) {
            toolbar.updateItemCount(adapter);
        } else {
            String path = Log2.displayPath(adapter.currentPath, true);
            toolbar.updatePath(AppImpl.settings.onlyFolderName() ? StringUtils.getName(path, false, false) : path, adapter);
        }
        if (animate && AppImpl.settings.useAnimations()) {
            toolbar.pathView.clearAnimation();
            toolbar.pathView.startAnimation(toolbar.fadeIn);
        }
    }
}
