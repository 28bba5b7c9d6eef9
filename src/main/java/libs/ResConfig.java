package libs;

/**
 * The configuration a type chunk of a resource table is for, as far as it is read: language and
 * country, screen density and the lowest platform version.
 */
public final class ResConfig {
    /** Two-letter language code, empty for any. */
    public String language = "";
    /** Two-letter country code, empty for any. */
    public String country = "";
    /** Screen density in dpi, 0 for any. */
    public short density;
    /** Lowest platform version, 0 for any. */
    public char sdkVersion;
}
