/*
 * Holds platform WindowInsets and separately set compat insets, and builds a WindowInsetsCompat
 * from them. replaceSystemInsets rewrites the platform system-window insets and does nothing while
 * none are held. buildCompat wraps the platform insets, clears the result's impl and loads it with
 * the compat insets, so those replace whatever the platform insets carried.
 */
package libs;

import android.view.WindowInsets;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class InsetsCompatImpl extends ByteCodec {
    public WindowInsets platformInsets;
    public EdgeInsets compatInsets;
    public static Field sConsumedField;
    public static boolean sConsumedFieldFetched;
    public static Constructor sConstructor;
    public static boolean sConstructorFetched;

    @Override
    public final void setCompatInsets(EdgeInsets insets) {
        compatInsets = insets;
    }

    @Override
    public final void replaceSystemInsets(EdgeInsets insets) {
        WindowInsets platform = platformInsets;
        if (platform != null) {
            platformInsets = platform.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom);
        }
    }

    @Override
    public final WindowInsetsCompat buildCompat() {
        WindowInsetsCompat result = WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets);
        InsetsImplBase impl = result.mImpl;
        impl.clear();
        impl.setInsets(compatInsets);
        return result;
    }

    public InsetsCompatImpl() {
        super(0);
    }

    public InsetsCompatImpl(int i) {
    }
}
