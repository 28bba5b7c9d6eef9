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

    /** Other name of {@link #typePattern}. */
    public static final Pattern MIME_TYPE = typePattern;
    /** Other name of {@link #charsetPattern}. */
    public static final Pattern CHARSET = charsetPattern;
    /** Other name of {@link #boundaryPattern}. */
    public static final Pattern BOUNDARY = boundaryPattern;

    /** A Content-Disposition header line of a multipart part: its value is group 2. */
    public static final Pattern CONTENT_DISPOSITION = Pattern.compile("([ |\t]*Content-Disposition[ |\t]*:)(.*)", Pattern.CASE_INSENSITIVE);
    /** One key="value" attribute of a Content-Disposition value: the key is group 1, the value group 2. */
    public static final Pattern CONTENT_DISPOSITION_ATTRIBUTE = Pattern.compile("[ |\t]*([a-zA-Z]*)[ |\t]*=[ |\t]*['|\"]([^\"^']*)['|\"]");
    /** A Content-Type header line of a multipart part: its value is group 2. */
    public static final Pattern CONTENT_TYPE = Pattern.compile("([ |\t]*content-type[ |\t]*:)(.*)", Pattern.CASE_INSENSITIVE);

    private RegexHolder() {
    }
}
