package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The character sets text is read and written in. */
public final class TextCharsets {
    /** UTF-8, the default. */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
    public static final Charset defaultCharset = DEFAULT;
    public static final Charset UTF16 = StandardCharsets.UTF_16;

    private TextCharsets() {
    }
}
