package libs;

import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.util.Locale;

/** Keeps the system media store in step with the image files the viewer deletes or adds. */
public final class MediaStoreHelper {

    private MediaStoreHelper() {
    }

    /** Whether the file is an image of a type the media store indexes. */
    public static boolean isSupportedImage(FileInfo file) {
        String name = file.getFileName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        switch (name.substring(dot + 1).toLowerCase(Locale.ROOT)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
            case "heic":
            case "heif":
                return true;
            default:
                return false;
        }
    }

    /**
     * Tells the media store about the file: an added file is scanned in, a removed one has its
     * row deleted.
     */
    public static void recordResult(FileInfo file, boolean added) {
        String path = file.getFullPath();
        try {
            if (added) {
                MediaScannerConnection.scanFile(AppContext.context, new String[] {path}, null, null);
            } else {
                AppContext.context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        "_data=?", new String[] {path});
            }
        } catch (Throwable th) {
            AppLog.warnTagged("MediaStore", "update failed for " + path + ": " + th.getMessage());
        }
    }
}
