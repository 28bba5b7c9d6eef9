package libs;

/**
 * A font whose glyphs are Type 1 charstrings (or converted to them), giving a glyph's outline by
 * its name. The two names are the same lookup: an implementation overrides one of them.
 */
public interface Type1Font {

    /** The glyph named {@code name}. */
    default GlyphPathState getGlyph(java.lang.String name) throws java.io.IOException {
        return getGlyphPath(name);
    }

    default GlyphPathState getGlyphPath(java.lang.String name) throws java.io.IOException {
        return getGlyph(name);
    }
}
