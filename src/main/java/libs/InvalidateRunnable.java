package libs;

import android.view.View;

/**
 * Redraws a view when run. KIND 0 invalidates any view; 1 and 2 are a GridItemView's debounced
 * invalidate and postInvalidate, which go straight to the View methods once the delay is over.
 */
public final class InvalidateRunnable implements Runnable {
    public final View view;
    public final byte KIND;

    public InvalidateRunnable(View view, byte kind) {
        this.view = view;
        this.KIND = kind;
    }

    @Override
    public void run() {
        switch (KIND) {
            case 1:
                GridItemView.invalidateNow((GridItemView) view);
                return;
            case 2:
                GridItemView.postInvalidateNow((GridItemView) view);
                return;
            default:
                view.invalidate();
        }
    }
}
