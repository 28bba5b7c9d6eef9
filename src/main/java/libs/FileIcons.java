package libs;

import java.util.Locale;

/** The icon names of the web file listing. */
public final class FileIcons {

    private FileIcons() {
    }

    /**
     * "folder" for a folder; else the kind of its MIME type ("image", "audio", "video", "text"),
     * "archive" for archives, "apk" for packages, "file" when unknown.
     */
    public static String iconOf(FileInfo fileInfo) {
        if (fileInfo.directory) {
            return "folder";
        }
        String mime = MimeTypeRegistry.getMimeType(fileInfo.extension);
        if (StringUtils2.isEmpty(mime)) {
            return "file";
        }
        mime = mime.toLowerCase(Locale.ROOT);
        if (mime.equals("application/vnd.android.package-archive")) {
            return "apk";
        }
        if (mime.contains("zip") || mime.contains("compressed") || mime.contains("x-tar") || mime.contains("x-rar")
                || mime.contains("x-7z")) {
            return "archive";
        }
        int slash = mime.indexOf('/');
        String kind = slash > 0 ? mime.substring(0, slash) : mime;
        return kind.equals("image") || kind.equals("audio") || kind.equals("video") || kind.equals("text") ? kind : "file";
    }
}
