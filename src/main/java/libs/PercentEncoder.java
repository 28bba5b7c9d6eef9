package libs;

import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of OAuth 1.0 (RFC 5849, 3.6): every byte of the UTF-8 text but the letters,
 * digits and "-._~" becomes %XX with upper-case hex digits.
 */
public final class PercentEncoder {

    private PercentEncoder() {
    }

    /** The encoded text; null gives "". */
    public static java.lang.String encode(java.lang.String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                sb.append((char) c);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return sb.toString();
    }

    /** Logs a step of the signing (the base string, the header) at debug level. */
    public static void log(java.lang.String label, java.lang.String text) {
        AppLog.debugTagged("OAuth", label + ": " + text);
    }
}
