package libs;

import android.net.Uri;

import java.io.File;

/**
 * URLs of local files.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /** The file: URL of the local path, e.g. "/a b.htm" gives "file:///a%20b.htm". */
    public static java.lang.String fromFilePath(java.lang.String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
