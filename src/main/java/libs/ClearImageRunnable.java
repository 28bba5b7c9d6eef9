package libs;

import com.fenbemex.widgets.MiImageView;

/**
 * Clears an image view's picture on the main thread, as when there is no art to show. mode
 * records which caller posted it.
 */
public final class ClearImageRunnable implements Runnable {

    public final MiImageView view;
    public final byte mode;

    public ClearImageRunnable(MiImageView view, byte mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.view.setImageDrawable(null);
    }
}
