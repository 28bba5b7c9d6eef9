package libs;

/**
 * A font program whose glyphs can be looked up: by its character map, code to glyph id.
 */
public abstract class FontProgram extends FontBase {
    /**
     * The character map of the font, a Map of Integer code to Integer glyph id: the Unicode map,
     * or with symbolic set the symbol (3, 0) map when there is one.
     */
    public abstract Object getMapping(boolean symbolic);
}
