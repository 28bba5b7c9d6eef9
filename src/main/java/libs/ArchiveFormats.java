package libs;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * File extensions of the archives the app opens as folders, in lower case.
 */
public final class ArchiveFormats {
    public static final Set<String> EXTENSIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "zip", "7z", "rar", "tar", "gz", "tgz", "bz2", "tbz2", "xz", "txz", "lzma", "z", "cab", "iso",
            "jar", "apk", "arj", "cpio", "rpm", "deb", "wim", "lzh", "lha", "zst")));
}
