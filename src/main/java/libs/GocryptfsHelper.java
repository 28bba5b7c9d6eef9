package libs;

import java.util.regex.Pattern;

/**
 * Gocryptfs volumes under the name some callers use.
 */
public final class GocryptfsHelper {

    /** Paths inside a gocryptfs volume; same as {@link RegexHolderTwo#gocryptfsPathPattern}. */
    public static final Pattern pattern = RegexHolderTwo.gocryptfsPathPattern;

    private GocryptfsHelper() {
    }
}
