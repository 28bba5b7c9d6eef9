package libs;

import java.util.Locale;

/**
 * Media containers by file extension.
 */
public final class MediaTypes {

    private MediaTypes() {
    }

    /** Whether the extension is of a Matroska or WebM file (mkv, mka, mks, mk3d, webm). */
    public static boolean isMatroska(java.lang.String ext) {
        if (ext == null) {
            return false;
        }
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "mkv":
            case "mka":
            case "mks":
            case "mk3d":
            case "webm":
                return true;
            default:
                return false;
        }
    }

    /** Whether the extension is of an MPEG-4 file (mp4, m4a, m4v, m4b, m4p, 3gp, 3g2, mov). */
    public static boolean isMp4(java.lang.String ext) {
        if (ext == null) {
            return false;
        }
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "mp4":
            case "m4a":
            case "m4v":
            case "m4b":
            case "m4p":
            case "3gp":
            case "3g2":
            case "mov":
                return true;
            default:
                return false;
        }
    }
}
