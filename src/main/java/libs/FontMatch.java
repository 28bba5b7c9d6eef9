package libs;

/**
 * The font found for a PDF font that embeds none: a TrueType program, or another font, and
 * whether it is only a fallback rather than a match by name or character collection.
 */
public final class FontMatch {
    public final TrueTypeProgram trueType;
    public final FontBase font;
    public final boolean isFallback;

    public FontMatch(TrueTypeProgram trueType, FontBase font, boolean isFallback) {
        this.trueType = trueType;
        this.font = font;
        this.isFallback = isFallback;
    }
}
