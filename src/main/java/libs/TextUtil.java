package libs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The text helpers of {@link StringUtils2} under the name some callers use, with the few joins
 * and trims only they need.
 */
public abstract class TextUtil extends StringUtils2 {

    /** prefix followed by value, e.g. ("x", "unknown: ") gives "unknown: x". */
    public static java.lang.String concat(java.lang.Object value, java.lang.String prefix) {
        return prefix + value;
    }

    /** The number after prefix, built in the given builder. */
    public static java.lang.String concat(int value, java.lang.String prefix, java.lang.StringBuilder builder) {
        builder.append(prefix);
        builder.append(value);
        return builder.toString();
    }

    /** The three parts one after the other. */
    public static java.lang.String concat(java.lang.String first, java.lang.String second, java.lang.String third) {
        return first + second + third;
    }

    /** text without its last fromEnd and first fromStart characters. */
    public static java.lang.String strip(int fromEnd, int fromStart, java.lang.String text) {
        return text.substring(fromStart, text.length() - fromEnd);
    }

    /**
     * text percent-encoded as UTF-8 for a URL. keepSlashes leaves '/' as it is; spaceAsPlus writes
     * a space as '+' rather than "%20".
     */
    public static java.lang.String encode(java.lang.String text, boolean keepSlashes, boolean spaceAsPlus) {
        java.lang.String encoded = URLEncoder.encode(text, StandardCharsets.UTF_8);
        if (!spaceAsPlus) {
            encoded = encoded.replace("+", "%20");
        }
        if (keepSlashes) {
            encoded = encoded.replace("%2F", "/");
        }
        return encoded;
    }
}
