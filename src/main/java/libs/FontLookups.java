package libs;

/**
 * The font lookup in use, made on first use and shared by all fonts after.
 */
public final class FontLookups {
    public static FontLookup instance;
}
