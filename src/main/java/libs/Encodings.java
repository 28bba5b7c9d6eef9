package libs;

import java.nio.charset.Charset;

/**
 * The app's charsets under the names some callers use; all come from {@link Charsets}.
 */
public abstract class Encodings extends Charsets {

    /** The charset text is encoded in, UTF-8. */
    public static final Charset textCharset = TEXT;
}
