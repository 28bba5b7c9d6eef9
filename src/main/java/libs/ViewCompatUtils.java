/*
 * Static helpers forward single calls to Android's View, Context, Insets and Service APIs. Two of
 * them start a foreground service after masking the service-type bits.
 */
package libs;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.graphics.Insets;
import android.view.View;

public abstract class ViewCompatUtils {
    public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
        return view.getAccessibilityDelegate();
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static Insets insetsOf(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }

    public static void startForegroundCompat(Service service, int type, Notification notification, int foregroundServiceType) {
        // Values 0 and -1 skip the mask and pass through unchanged; otherwise -1 would become
        // 0xff.
        if (!(foregroundServiceType == 0 || foregroundServiceType == -1)) {
            // Keeps only the low eight bits, so 0x1234 becomes 0x34.
            service.startForeground(type, notification, foregroundServiceType & 0xff);
            return;
        }
        service.startForeground(type, notification, foregroundServiceType);
    }

    public static void startForegroundWithTypeMask(Service service, int type, Notification notification, int foregroundServiceType) {
        if (!(foregroundServiceType == 0 || foregroundServiceType == -1)) {
            // Keeps the low twelve bits plus bit 30, so 0x40001234 becomes 0x40000234.
            service.startForeground(type, notification, foregroundServiceType & 0x40000fff);
            return;
        }
        service.startForeground(type, notification, foregroundServiceType);
    }
}
