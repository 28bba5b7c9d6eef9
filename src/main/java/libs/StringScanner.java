package libs;

/**
 * Scans distinguished-name text.
 */
public final class StringScanner {
    private StringScanner() {
    }

    /** The double quotes in text[from, to) that no backslash escapes. */
    public static int countQuotes(int from, int to, String text) {
        int count = 0;
        for (int i = from; i < to; i++) {
            if (text.charAt(i) == '"' && (i == 0 || text.charAt(i - 1) != '\\')) {
                count++;
            }
        }
        return count;
    }
}
