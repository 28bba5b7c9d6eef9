package libs;

import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of the parsed URI forms (a string URI, an opaque URI and a hierarchical URI). Each form
 * caches its parts lazily; NOT_CACHED marks a part not computed yet and is compared by reference,
 * so a null part can be cached as a real result.
 */
public abstract class AbstractUri implements Parcelable, Comparable {

    /** Marks a part that has not been computed yet. Compared by reference, never by value. */
    public static final String NOT_CACHED = new String("NOT CACHED");
    /** Other names of NOT_CACHED. */
    public static final String UNSET = NOT_CACHED;
    public static final String NONE = NOT_CACHED;

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Percent-encodes s as UTF-8. Letters, digits, "_-!.~'()*" and the characters in allow are
     * kept; everything else becomes %XX. A null s gives null.
     */
    public static String encode(String s, String allow) {
        if (s == null) {
            return null;
        }
        StringBuilder encoded = null;
        int oldLength = s.length();
        int current = 0;
        while (current < oldLength) {
            int nextToEncode = current;
            while (nextToEncode < oldLength && isAllowed(s.charAt(nextToEncode), allow)) {
                nextToEncode++;
            }
            if (nextToEncode == oldLength) {
                if (current == 0) {
                    return s;
                }
                encoded.append(s, current, oldLength);
                return encoded.toString();
            }
            if (encoded == null) {
                encoded = new StringBuilder();
            }
            if (nextToEncode > current) {
                encoded.append(s, current, nextToEncode);
            }
            current = nextToEncode;
            int nextAllowed = current + 1;
            while (nextAllowed < oldLength && !isAllowed(s.charAt(nextAllowed), allow)) {
                nextAllowed++;
            }
            byte[] bytes = s.substring(current, nextAllowed).getBytes(StandardCharsets.UTF_8);
            for (byte b : bytes) {
                encoded.append('%');
                encoded.append(HEX_DIGITS[(b & 0xf0) >> 4]);
                encoded.append(HEX_DIGITS[b & 0xf]);
            }
            current = nextAllowed;
        }
        return encoded == null ? s : encoded.toString();
    }

    /**
     * Reverses encode: %XX sequences become the UTF-8 bytes they stand for. A null s gives null.
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Character.digit(s.charAt(i + 1), 16) << 4 | Character.digit(s.charAt(i + 2), 16));
                i += 3;
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < s.length()
                        && Character.isLowSurrogate(s.charAt(i + 1)) ? i + 2 : i + 1;
                byte[] bytes = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
                i = end;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isAllowed(char c, String allow) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                || "_-!.~'()*".indexOf(c) != -1 || (allow != null && allow.indexOf(c) != -1);
    }

    /** The scheme, or null for a relative URI. */
    public String getScheme() {
        return getName();
    }

    /** Other name of getScheme, used by the opaque form. */
    public String getName() {
        return getScheme();
    }

    /** The encoded authority, or null when there is none. */
    public String getEncodedAuthority() {
        return getSummary();
    }

    /** Other name of getEncodedAuthority, used by the opaque form. */
    public String getSummary() {
        return null;
    }

    /** The decoded authority, or null when there is none. */
    public String getAuthority() {
        return getDescription();
    }

    /** Other name of getAuthority, used by the opaque form. */
    public String getDescription() {
        return null;
    }

    /** The decoded user info, or null when there is none. */
    public String getUserInfo() {
        return getExtra();
    }

    /** Other name of getUserInfo, used by the opaque form. */
    public String getExtra() {
        return null;
    }

    /** The host, or null when there is none. */
    public String getHost() {
        return getLabel();
    }

    /** Other name of getHost, used by the opaque form. */
    public String getLabel() {
        return null;
    }

    /** The port, or -1 when there is none. */
    public int getPort() {
        return getOrder();
    }

    /** Other name of getPort, used by the opaque form. */
    public int getOrder() {
        return -1;
    }

    /** True when the scheme-specific part starts with '/'. */
    public boolean isHierarchical() {
        return isSelected();
    }

    /** Other name of isHierarchical, used by the opaque form. */
    public boolean isSelected() {
        return false;
    }

    /** The path, or null when there is none. */
    public String getPath() {
        return null;
    }

    /** The query, or null when there is none. */
    public String getQuery() {
        return null;
    }

    /** The fragment, or null when there is none. */
    public String getFragment() {
        return getDetail();
    }

    /** Other name of getFragment, used by the opaque form. */
    public String getDetail() {
        return null;
    }

    @Override
    public abstract String toString();

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractUri && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
