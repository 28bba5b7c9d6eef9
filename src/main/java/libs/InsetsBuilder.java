package libs;

import android.os.Build;

/**
 * Builds {@link WindowInsetsCompat}: through the platform's WindowInsets.Builder from API 29
 * ({@link InsetsCompat}), else by replacing the system window insets of empty platform insets
 * ({@link InsetsCompatImpl}).
 */
public final class InsetsBuilder {
    public final ByteCodec impl;

    public InsetsBuilder() {
        this.impl = Build.VERSION.SDK_INT >= 29 ? new InsetsCompat() : new InsetsCompatImpl();
    }

    public void setStableInsets(EdgeInsets insets) {
        impl.setStableInsets(insets);
    }

    /** The visible insets: the system window insets of the result. */
    public void setVisibleInsets(EdgeInsets insets) {
        impl.setSystemWindowInsets(insets);
    }

    public WindowInsetsCompat build() {
        return impl.buildCompat();
    }
}
