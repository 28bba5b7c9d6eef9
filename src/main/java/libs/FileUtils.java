package libs;

/**
 * Path questions about local storage, answered by the app's {@link StorageRegistry}.
 */
public abstract class FileUtils {

    /** The app data directory of every package ("/data/data" or its user equivalent). */
    public static final String dataHome = StorageRegistry.dataHome;

    /** The folder the browser opens when no other is given. */
    public static String getDefaultPath() {
        return StorageRegistry.getDefaultPath();
    }

    /** True when path lies inside prefixPath. */
    public static boolean isWithin(String path, String prefixPath) {
        return StorageRegistry.isWithin(path, prefixPath);
    }

    /** True when path lies inside prefixPath. */
    public static boolean isSubPath(String path, String prefixPath) {
        return StorageRegistry.isSubPath(path, prefixPath);
    }

    /** The recycle bin folder of the volume, or null for the root volume. */
    public static String getTrashPath(MountInfo volume) {
        return StorageRegistry.recycleBinOf(volume);
    }

    /** 0 when path lies on removable (USB/OTG) storage or a USB cloud, else -1. */
    public static int isOtgPath(String path) {
        return StorageRegistry.isOtgPath(path) ? 0 : -1;
    }

    /** True when the file's extension names an audio type. */
    public static boolean isAudioFile(String path) {
        if (path == null) {
            return false;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash + 1) {
            return false;
        }
        String mime = MimeTypeRegistry.getMimeTypeForExtension(path.substring(dot + 1));
        return mime != null && mime.startsWith("audio/");
    }

    /** True when both paths resolved to the same volume (or both to none). */
    public static boolean sameRoot(MountInfo first, MountInfo second) {
        return first == second || (first != null && second != null && first.path.equals(second.path));
    }
}
