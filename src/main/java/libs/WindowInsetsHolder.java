package libs;

import android.view.View;
import android.view.WindowInsets;

/**
 * Window insets as the insets builders hand them out: a WindowInsetsCompat and its
 * implementation.
 */
public final class WindowInsetsHolder {
    /** The insets this holder stands for. */
    public final WindowInsetsCompat compat;

    /** The implementation chosen for this SDK level. */
    public final InsetsImplBase impl;

    public WindowInsetsHolder(WindowInsetsCompat compat) {
        this.compat = compat;
        this.impl = compat.mImpl;
    }

    /**
     * Wraps platform insets; root data is filled in when view is attached to a window.
     */
    public static WindowInsetsHolder wrapFromView(View view, WindowInsets insets) {
        return new WindowInsetsHolder(WindowInsetsCompat.toWindowInsetsCompat(view, insets));
    }

    /**
     * The platform insets, or null when the implementation holds none.
     */
    public WindowInsets toWindowInsets() {
        return compat.toWindowInsets();
    }
}
