package libs;

import java.util.regex.Pattern;

/**
 * EncFS volumes under the name some callers use.
 */
public final class EncfsHelper {

    /** Paths inside an EncFS volume; same as {@link EncfsFileSystem#ENCFS_PATH_PATTERN}. */
    public static final Pattern pattern = EncfsFileSystem.ENCFS_PATH_PATTERN;

    private EncfsHelper() {
    }
}
