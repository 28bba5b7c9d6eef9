package libs;

import java.util.regex.Pattern;

/** Patterns shared by the archive readers. */
public final class Patterns {
    /** One path separator of an entry name: '/' or '\'. */
    public static final Pattern SEPARATOR = Pattern.compile("[/\\\\]");

    private Patterns() {
    }
}
