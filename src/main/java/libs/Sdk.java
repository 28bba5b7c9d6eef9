package libs;

import android.os.Build;

/**
 * The platform version and what it offers.
 */
public final class Sdk {

    private Sdk() {
    }

    /** The platform's API level. */
    public static int version() {
        return Build.VERSION.SDK_INT;
    }

    /** Whether Display.getRealSize is there (API 17 and later). */
    public static boolean supportsRealSize() {
        return version() >= 17;
    }

    /** Whether the hidden Display.getRawWidth and getRawHeight are there (API 14 to 16). */
    public static boolean supportsRawSize() {
        return version() >= 14 && version() < 17;
    }
}
