package libs;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Charset helpers: the charsets the app uses by default, lookups by name that never throw, and
 * a guess of the charset of raw bytes.
 */
public final class Charsets2 {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
    public static final Charset defaultCharset = StandardCharsets.UTF_8;

    private Charsets2() {
    }

    /** The charset called name, or fallback when the name is empty, unknown or unsupported. */
    public static Charset forName(String name, Charset fallback) {
        if (name == null || name.trim().length() == 0) {
            return fallback;
        }
        try {
            return Charset.forName(name.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The charset called name, or null when there is none. */
    public static Charset forName(String name) {
        return forName(name, null);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The text's bytes in charset, or null when text is null or can't be encoded. */
    public static byte[] toBytesSafely(String text, Charset charset) {
        if (text == null) {
            return null;
        }
        try {
            return text.getBytes(charset != null ? charset : UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Guesses the charset of data: "UTF-8" when it decodes as strict UTF-8 with at least one
     * multi-byte sequence, "US-ASCII" when every byte is below 0x80, otherwise the guesser's
     * legacy charset (windows-1252). Without a guesser nothing is guessed and fallback is
     * returned.
     */
    public static String detect(Object guesser, byte[] data, String fallback) {
        if (guesser == null || data == null || data.length == 0) {
            return fallback;
        }
        boolean ascii = true;
        for (byte b : data) {
            if (b < 0) {
                ascii = false;
                break;
            }
        }
        if (ascii) {
            return "US-ASCII";
        }
        try {
            StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "windows-1252";
        }
    }

    /** Other name of detect. */
    public static String guess(Object guesser, byte[] data, String fallback) {
        return detect(guesser, data, fallback);
    }
}
