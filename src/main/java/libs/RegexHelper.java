package libs;

import java.util.regex.Pattern;

/**
 * Patterns used on saved settings text.
 */
public final class RegexHelper {

    /** A "name=value" line of saved options. */
    public static final Pattern pattern = Pattern.compile("^([^=\\n]*)=(.*)$", Pattern.MULTILINE);

    private RegexHelper() {
    }
}
