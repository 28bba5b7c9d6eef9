package libs;

import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/** Text helpers: blank checks, stack traces, URL encoding and parsing of token lifetimes. */
public final class TextHelper {

    private TextHelper() {
    }

    public static String stackTraceOf(Throwable error) {
        return StringUtils2.getStackTraceString(error);
    }

    /** Whether path is a URL rather than a local path (see StringUtils2.isUrlLike). */
    public static boolean isUrlLike(String path) {
        return StringUtils2.isUrlLike(path);
    }

    /** The bytes [start, start + length) of data decoded with charset. */
    public static String decodeRange(byte[] data, int start, int length, Charset charset) {
        return new String(data, start, length, charset);
    }

    public static boolean isBlank(CharSequence text) {
        return StringUtils2.isBlank(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return StringUtils2.isEmpty(text);
    }

    /** The text of an edit box appended to builder, then suffix; the whole builder's text. */
    public static String appendEditText(EditText editText, StringBuilder builder, String suffix) {
        return StringUtil.appendEditText(editText, builder, suffix);
    }

    /** The builder's text. */
    public static String toText(CharSequence text) {
        return text.toString();
    }

    /** text as a number (an "expires_in" value), or fallback when it is empty or no number. */
    public static int parseExpiry(int fallback, String text) {
        if (StringUtils2.isEmpty(text)) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** text URL-encoded as UTF-8 form data ("a b&c" gives "a+b%26c"). */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
