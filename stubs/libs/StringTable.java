package libs;

import java.util.Arrays;

/**
 * A stand-in for the app's table of hidden strings, which the code reads by index and which no
 * file of this source holds; its text is not known here and none is put in its place. Each entry
 * is a NUL character, which no message holds, so a check whether a message contains an entry
 * finds nothing.
 */
public final class StringTable {
    private StringTable() {
    }

    /** The entries, by index (31 of them: the code reads up to index 30). */
    public static final String[] entries = new String[31];

    static {
        Arrays.fill(entries, "\u0000");
    }
}
