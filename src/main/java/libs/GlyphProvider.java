package libs;

/**
 * A TrueType or OpenType font whose glyphs a PDF font draws with. Only the type is in use: the
 * font readers built on it (OpenTypeGlyphs, LazyEntryReader, HmtxTable and their tables) are
 * not reached by any caller and stay out of the build.
 */
public abstract class GlyphProvider {
}
