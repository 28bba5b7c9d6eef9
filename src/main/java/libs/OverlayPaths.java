package libs;

import android.os.Environment;

import java.io.File;

/**
 * Where the system keeps its resource overlay packages: files there are no user files, so no
 * thumbnails are made for them.
 */
public final class OverlayPaths {
    private OverlayPaths() {
    }

    /** The system's overlay folder ("overlay" under the system root, /system/overlay). */
    public static String getOverlayRoot() {
        return new File(Environment.getRootDirectory(), "overlay").getPath();
    }
}
