package libs;

import android.content.Context;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The app's work folders and file helpers under the name some callers use; the work is done by
 * {@link ShareUtils}.
 */
public abstract class FileLocator extends ShareUtils {

    /** The placeholders a renaming pattern built from tags may hold. */
    public static final Pattern pattern = Pattern.compile("%(album|artist|track|title|disc)");

    /** Same as {@link ShareUtils#getExternalCacheDir(Context)}. */
    public static File externalCacheDir(Context context) {
        return getExternalCacheDir(context);
    }

    /** Same as {@link ShareUtils#getObbDir(Context)}. */
    public static File obbDir(Context context) {
        return getObbDir(context);
    }

    /** The cache folder that holds album art, made when missing. */
    public static File getArtDir() {
        File dir = getCacheFile("art");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
