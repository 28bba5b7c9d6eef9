package libs;

import java.nio.charset.Charset;

/**
 * The charset text is turned into bytes with before it is hashed or used as a key.
 */
public final class KeyCharsets {
    public static final Charset DEFAULT = Charsets.DEFAULT;

    private KeyCharsets() {
    }
}
