package libs;

import com.fenbemex.widgets.MiWebView;

/**
 * Scrolls a web view to a fraction of its content height, 0 for the top and 1 for the bottom.
 */
public final class PositionOffsetTask implements Runnable {
    public final MiWebView view;
    public final float offset;

    public PositionOffsetTask(MiWebView view, float offset) {
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void run() {
        float range = view.getContentHeight() * view.getScale() - view.getMeasuredHeight();
        int y = Math.max(0, (int) (Math.min(1f, Math.max(0f, offset)) * range));
        view.scrollTo(view.getScrollX(), y);
    }
}
