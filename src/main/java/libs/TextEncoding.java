package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset text is encoded in where nothing else is said: UTF-8, as for URL encoding and
 * the XML of office documents.
 */
public final class TextEncoding {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
    /** Same as {@link #DEFAULT}. */
    public static final Charset defaultCharset = DEFAULT;
}
