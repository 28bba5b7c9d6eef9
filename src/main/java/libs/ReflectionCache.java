package libs;

import android.view.View;

import java.lang.reflect.Method;

/**
 * View methods looked up once by reflection; null where the platform lacks them.
 */
public final class ReflectionCache {

    /** {@code View.setLayoutDirection(int)}. */
    public static final Method viewMethod = find("setLayoutDirection", int.class);

    private ReflectionCache() {
    }

    private static Method find(java.lang.String name, Class<?>... types) {
        try {
            return View.class.getMethod(name, types);
        } catch (Throwable e) {
            return null;
        }
    }
}
