package libs;

/**
 * The string and path helpers of {@link StringUtils2} under the name the SFTP explorer and the
 * deep-link screen use, with the two they add.
 */
public abstract class StrUtils extends StringUtils2 {

    /** A percent-encoded path (from a deep link) decoded to plain text, '+' kept as it is. */
    public static String decodePath(String path) {
        return android.net.Uri.decode(path);
    }

    /** The text as one file name: characters that file systems reject, and '/', replaced. */
    public static String toSafeName(String name) {
        return sanitizePath(name);
    }
}
