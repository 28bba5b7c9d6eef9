package libs;

/**
 * Reads numbers written with any script's decimal digits.
 */
public final class NumberParser {

    private NumberParser() {
    }

    /**
     * The number the digits spell, or the fallback when the text is empty, holds something other
     * than digits or is too large.
     */
    public static long parseNumber(long fallback, java.lang.String text) {
        if (text == null || text.isEmpty() || text.length() > 18) {
            return fallback;
        }
        long value = 0;
        for (int i = 0; i < text.length(); i++) {
            int digit = Character.digit(text.charAt(i), 10);
            if (digit < 0) {
                return fallback;
            }
            value = value * 10 + digit;
        }
        return value;
    }
}
