package libs;

/**
 * Separators of the text the tag formats hold: lyrics lines end with CR LF.
 */
public final class TextConstants {
    public static final String LINE_SEPARATOR = "\r\n";
}
