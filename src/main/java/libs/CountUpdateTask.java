package libs;

import android.graphics.Point;

import com.fenbemex.AppImpl;

/**
 * The toolbar's delayed count update: the count view shows the grid's files (x) and folders (y),
 * fading in when asked. The point (-1, -1) the toolbar starts with means no count yet and leaves
 * the view as it is.
 */
public final class CountUpdateTask implements Runnable {
    public final ToolbarController toolbar;
    public final Point counts;
    public final GridBase adapter;
    public final boolean animate;

    public CountUpdateTask(ToolbarController toolbar, Point counts, GridBase adapter, boolean animate) {
        this.toolbar = toolbar;
        this.counts = counts;
        this.adapter = adapter;
        this.animate = animate;
    }

    @Override
    public void run() {
        if (toolbar.countView == null || counts.x < 0 || counts.y < 0) {
            return;
        }
        toolbar.countView.setText(ResHelper.formatCount(counts, false));
        if (animate && AppImpl.settings.useAnimations()) {
            toolbar.countView.startAnimation(toolbar.fadeIn);
        }
    }
}
