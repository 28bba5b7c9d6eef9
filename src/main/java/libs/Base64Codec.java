package libs;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of byte arrays, with android.util.Base64's flags (2 = no line wraps). */
public final class Base64Codec {

    private Base64Codec() {
    }

    /** data in Base64 with the given flags. */
    public static String encode(int flags, byte[] data) {
        return new String(Base64.encode(data, flags), StandardCharsets.US_ASCII);
    }

    /** data in Base64 on one line. */
    public static String encode(byte[] data) {
        return encode(Base64.NO_WRAP, data);
    }

    /** The bytes of Base64 text. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
