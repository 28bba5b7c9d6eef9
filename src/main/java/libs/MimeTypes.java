package libs;

import java.util.List;

/** File types by extension and MIME type, under the names most callers use (see MimeTypeRegistry). */
public abstract class MimeTypes extends MimeTypeRegistry {
    /** Extensions of link and shortcut files (.url, .desktop, ...). */
    public static final List<String> LINK_EXTENSIONS = shortcutExtensions;

    /** The usual extension of mimeType, or null. */
    public static String extensionFor(String mimeType) {
        return getExtensionForMimeType(mimeType);
    }

    /** The MIME type of extension. */
    public static String mimeFor(String extension) {
        return getMimeTypeForExtension(extension);
    }

    /** Audio or video that a player can stream. */
    public static boolean isStreamable(String extension) {
        return isMediaFile(extension);
    }

    public static boolean isTextType(String extension) {
        return isText(extension);
    }

    public static boolean isImageType(String extension) {
        return isImage(extension);
    }

    /** Office documents (Word, Excel, PowerPoint, OpenDocument). */
    public static boolean isDocumentType(String extension) {
        return isOfficeDocument(extension);
    }

    /**
     * The format of a file by its extension: the subtype of its MIME type ("png" for
     * image/png), or null when the extension has no MIME type.
     */
    public static String getFormat(String extension) {
        String mimeType = getMimeTypeForExtension(extension);
        if (mimeType == null) {
            return null;
        }
        int slash = mimeType.indexOf('/');
        return slash < 0 ? mimeType : mimeType.substring(slash + 1);
    }

    /** The MIME type "application/" + subtype. */
    public static String ofSubtype(String subtype) {
        return "application/" + subtype;
    }
}
