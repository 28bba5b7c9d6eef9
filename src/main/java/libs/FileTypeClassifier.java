package libs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells kinds of media files apart by their extension.
 */
public final class FileTypeClassifier {

    /** Extensions of the MP4 (ISO base media) container family. */
    private static final Set<java.lang.String> CONTAINER_EXTS = new HashSet<>(
            Arrays.asList("mp4", "m4a", "m4v", "m4b", "m4p", "mov", "3gp", "3g2", "3gpp", "3gpp2"));

    private FileTypeClassifier() {
    }

    /** Whether the extension, in any case, is one of a video file. */
    public static boolean isVideoExtension(java.lang.String extension) {
        return extension != null && MediaHelper.videoExts.contains(extension.toLowerCase(Locale.ROOT));
    }

    /** Whether the extension, in any case, is one of the MP4 container family. */
    public static boolean isContainerExtension(java.lang.String extension) {
        return extension != null && CONTAINER_EXTS.contains(extension.toLowerCase(Locale.ROOT));
    }
}
