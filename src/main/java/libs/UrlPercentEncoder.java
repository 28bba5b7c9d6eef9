package libs;

import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of URL parts: each character of an encode set, every control character and
 * (unless allowed) every non-ASCII one becomes %XX of its UTF-8 bytes.
 */
public final class UrlPercentEncoder {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private UrlPercentEncoder() {
    }

    /**
     * input[pos, limit) encoded. alreadyEncoded keeps "%XX" escapes (strict keeps only valid
     * ones); plusIsSpace encodes a literal '+' as "%2B" (kept when alreadyEncoded);
     * unicodeAllowed keeps characters above ASCII.
     */
    public static String encode(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
            boolean strict, boolean plusIsSpace, boolean unicodeAllowed) {
        StringBuilder out = new StringBuilder(limit - pos);
        int i = pos;
        while (i < limit) {
            int c = input.codePointAt(i);
            int n = Character.charCount(c);
            if (c == '+' && plusIsSpace) {
                out.append(alreadyEncoded ? "+" : "%2B");
            } else if (c < 0x20 || c == 0x7f || (c >= 0x80 && !unicodeAllowed) || encodeSet.indexOf(c) != -1
                    || (c == '%' && (!alreadyEncoded || (strict && !isEscape(input, i, limit))))) {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
                }
            } else {
                out.appendCodePoint(c);
            }
            i += n;
        }
        return out.toString();
    }

    /** text encoded as OAuth 1 parameters are: all but A-Z a-z 0-9 "-._~" becomes %XX. */
    public static String encode(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.'
                    || c == '_' || c == '~') {
                out.append((char) c);
            } else {
                out.append('%').append(HEX[c >> 4]).append(HEX[c & 0xf]);
            }
        }
        return out.toString();
    }

    /** Whether input has a valid "%XX" escape at pos. */
    private static boolean isEscape(String input, int pos, int limit) {
        return pos + 2 < limit && Character.digit(input.charAt(pos + 1), 16) != -1
                && Character.digit(input.charAt(pos + 2), 16) != -1;
    }
}
