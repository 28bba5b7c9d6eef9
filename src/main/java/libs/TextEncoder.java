package libs;

import java.nio.charset.StandardCharsets;

/**
 * Turns settings text into the Base64 form (flags 11: no padding, no wrap, URL-safe) that
 * the app stores and later reads back with {@code HubUtils.base64Decode(11, ...)}.
 */
public final class TextEncoder {

    private TextEncoder() {
    }

    /** The UTF-8 bytes of {@code text} in Base64 with flags 11. */
    public static String encode(String text) {
        return HubUtils.base64EncodeToString(11, text.getBytes(StandardCharsets.UTF_8));
    }
}
