package libs;

/**
 * Case changes that touch only the ASCII letters, the same in every locale.
 */
public final class AsciiText {

    private AsciiText() {
    }

    /** The text with A to Z made lower case; other characters stay as they are. */
    public static java.lang.String toAsciiLowerCase(java.lang.String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 'A' && c <= 'Z') {
                chars[i] = (char) (c + ('a' - 'A'));
            }
        }
        return new java.lang.String(chars);
    }
}
