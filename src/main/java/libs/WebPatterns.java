package libs;

import java.util.regex.Pattern;

/** Patterns for scraping values out of web pages. */
public final class WebPatterns {

    /** A quoted JSON-style pair, "key": "value"; group 1 is the key, group 2 the value. */
    public static final Pattern KEY_VALUE = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"");

    private WebPatterns() {
    }
}
