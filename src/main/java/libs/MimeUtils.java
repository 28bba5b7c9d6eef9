package libs;

/**
 * Questions about a file's type asked by its extension.
 */
public final class MimeUtils {

    private MimeUtils() {
    }

    /**
     * Whether a file with this extension is a web page: its MIME type is text/html or
     * application/xhtml+xml.
     */
    public static boolean isHtml(String extension) {
        if (StringUtils2.isEmpty(extension)) {
            return false;
        }
        String mime = MimeTypeRegistry.getMimeTypeForExtension(extension);
        return "text/html".equals(mime) || "application/xhtml+xml".equals(mime);
    }
}
