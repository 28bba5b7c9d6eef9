package libs;

import android.os.Environment;

/**
 * Where a pick request (get content, pick a file or folder, create a document) starts browsing.
 */
public final class PickHelper {
    /**
     * The primary shared storage, where documents usually live.
     */
    public static String getStartPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
