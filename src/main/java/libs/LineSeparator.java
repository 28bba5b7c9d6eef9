package libs;

/**
 * The platform's line separator, for text dumps of key registries.
 */
public final class LineSeparator {
    public static final String value = System.lineSeparator();
}
