/*
 * Builds a lookup table, indexed by character code, of characters left as-is: ASCII digits,
 * letters and the four marks "-._~". It also keeps uppercase hex digits for values 0 to 15.
 */
package libs;

public final class UnreservedCharSet extends CharClassBase {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public final boolean[] safeChars;

    public UnreservedCharSet() {
        boolean[] safe;
        // Letters and digits are always in the table, so an extra character set that contains any
        // of them is rejected with an error.
        if ("-._~".matches(".*[0-9A-Za-z].*")) {
            ErrorLog.illegalArgument("Alphanumeric characters are always 'safe' and should not be explicitly specified");
            throw null;
        }

        final char[] chars = "-._~".toCharArray();
        // The table is as long as the larger of 'z' and the highest extra character, plus one.
        // With "-._~" that is '~' (126), giving 127 entries, so any character above 126 falls
        // outside the table.
        int max = 'z';
        for (char c : chars) {
            max = Math.max(c, max);
        }
        safe = new boolean[(max + 1)];
        for (char c2 = '0'; c2 <= '9'; c2++) {
            safe[c2] = true;
        }
        for (char c2 = 'A'; c2 <= 'Z'; c2++) {
            safe[c2] = true;
        }
        for (char c2 = 'a'; c2 <= 'z'; c2++) {
            safe[c2] = true;
        }
        // The extra characters are marked last, on top of the alphanumeric ranges.
        for (char c3 : chars) {
            safe[c3] = true;
        }

        safeChars = safe;
    }
}
