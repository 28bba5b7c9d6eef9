package libs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks for the storage permissions the app lacks, then goes on with the work that wanted them.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * Asks for read and/or write access to the external storage, those of them not yet held,
     * with request code 113 (the screens' batched permission request), and then runs the action.
     * Below API 23 the permissions are held from installation, so nothing is asked.
     */
    public static void request(Activity activity, boolean read, boolean write, Runnable action) {
        if (FeatureFlags.isApi23()) {
            ArrayList missing = new ArrayList();
            if (read && activity.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (write && activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!missing.isEmpty()) {
                activity.requestPermissions((String[]) missing.toArray(new String[0]), 113);
            }
        }
        action.run();
    }
}
