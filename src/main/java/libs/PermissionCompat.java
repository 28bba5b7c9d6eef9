package libs;

import android.app.AppOpsManager;
import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

/**
 * Calls of API 23 and later: app ops for permissions, and a view's root window insets.
 */
public final class PermissionCompat {
    private PermissionCompat() {
    }

    /**
     * The app op that guards the permission, or null when none does.
     */
    public static String getAppOpName(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * The app ops service.
     */
    public static Object getOpManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    /**
     * Notes the op for the package on whose behalf the app acts; returns the op's mode, without
     * throwing when the op is denied.
     */
    public static int noteOp(AppOpsManager appOps, String op, String proxiedPackageName) {
        return appOps.noteProxyOpNoThrow(op, proxiedPackageName);
    }

    /**
     * The insets of the view's window, with the root data filled in; null when the view is not
     * attached.
     */
    public static WindowInsetsCompat getRootInsets(View view) {
        WindowInsets platformInsets = view.getRootWindowInsets();
        if (platformInsets == null) {
            return null;
        }
        WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets);
        InsetsImplBase impl = insets.mImpl;
        impl.setRootWindowInsets(insets);
        impl.setRootViewData(view.getRootView());
        return insets;
    }
}
