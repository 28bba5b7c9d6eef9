package libs;

import android.view.View;

/**
 * Redraws a view when run, as a touch highlight asks for each step of its animation.
 */
public final class ViewHost implements Runnable {
    public final View view;

    public ViewHost(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
