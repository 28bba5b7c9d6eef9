package libs;

/**
 * A font, known at least by its name.
 */
public abstract class FontBase {
    /** The font's (PostScript) name. */
    public abstract String getName();
}
