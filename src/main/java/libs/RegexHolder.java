package libs;

import java.util.regex.Pattern;

/**
 * The patterns that read a Content-Type value: the mime type (group 1), and the charset and the
 * multipart boundary parameters (group 2 of each), in any case.
 */
public final class RegexHolder {
    public static final Pattern typePattern = Pattern.compile("[ |\t]*([^/^ ^;^,]+/[^ ^;^,]+)", Pattern.CASE_INSENSITIVE);
    public static final Pattern charsetPattern = Pattern.compile("[ |\t]*(charset)[ |\t]*=[ |\t]*['|\"]?([^\"^'^;^,]*)['|\"]?", Pattern.CASE_INSENSITIVE);
    public static final Pattern boundaryPattern = Pattern.compile("[ |\t]*(boundary)[ |\t]*=[ |\t]*['|\"]?([^\"^'^;^,]*)['|\"]?", Pattern.CASE_INSENSITIVE);

    private RegexHolder() {
    }
}
