package libs;

import java.util.Locale;

/**
 * Language tags as metadata stores them.
 */
public final class LangUtil {

    private LangUtil() {
    }

    /**
     * Normalizes an xml:lang value: "_" becomes "-", spaces are dropped, the second subtag is
     * upper case when it has two letters (a region) and all else is lower case, e.g. "EN_us"
     * gives "en-US". "x-default" is kept as it is.
     */
    public static String normalizeLang(String value) {
        if ("x-default".equals(value)) {
            return value;
        }
        StringBuilder out = new StringBuilder(value.length());
        int subtag = 1;
        int subtagStart = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '-' || c == '_') {
                out.append('-');
                subtag++;
                subtagStart = out.length();
            } else if (c != ' ') {
                out.append(Character.toLowerCase(c));
            }
            boolean subtagEnds = i + 1 == value.length() || value.charAt(i + 1) == '-' || value.charAt(i + 1) == '_';
            if (subtag == 2 && subtagEnds && out.length() - subtagStart == 2) {
                out.replace(subtagStart, out.length(), out.substring(subtagStart).toUpperCase(Locale.ROOT));
            }
        }
        return out.toString();
    }
}
