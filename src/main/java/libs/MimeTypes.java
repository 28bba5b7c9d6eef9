package libs;

import java.util.List;
import java.util.Locale;

/** File types by extension and MIME type, under the names most callers use (see MimeTypeRegistry). */
public abstract class MimeTypes extends MimeTypeRegistry {
    /** Extensions of link and shortcut files (.url, .desktop, ...). */
    public static final List<String> LINK_EXTENSIONS = shortcutExtensions;

    /** The usual extension of mimeType, or null. */
    public static String extensionFor(String mimeType) {
        return getExtensionForMimeType(mimeType);
    }

    public static String getExtension(String mimeType) {
        return extensionFor(mimeType);
    }

    /** The MIME type of extension. */
    public static String mimeFor(String extension) {
        return getMimeTypeForExtension(extension);
    }

    public static String getMimeType(String extension) {
        return mimeFor(extension);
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

    public static boolean isAvif(String extension) {
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",avif,");
    }

    /** The MIME type "application/" + subtype. */
    public static String ofSubtype(String subtype) {
        return "application/" + subtype;
    }
}
