package libs;

/**
 * The line break used in text the tag classes build.
 */
public final class Newlines {
    public static final String NEWLINE = System.lineSeparator();
}
