package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charsets tag and protocol text is read in: ISO-8859-1 by default, UTF-16LE where a
 * format says so.
 */
public final class TextEncodings {
    public static final Charset DEFAULT = StandardCharsets.ISO_8859_1;
    public static final Charset UTF_16LE = StandardCharsets.UTF_16LE;
}
