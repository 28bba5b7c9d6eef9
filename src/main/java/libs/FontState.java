package libs;

import java.util.List;

/**
 * A CFF font read for drawing: its name, its lookup tables, and the charstring of each glyph as
 * a Type 1 sequence of operands and operators, by glyph id.
 */
public final class FontState {
    /** The font the glyphs belong to, which a glyph asks for the parts of an accented glyph. */
    public final Type1Font font;
    public final String name;
    public final FontTable table;
    /** The Type 1 sequence of each glyph, by glyph id; glyph 0 is .notdef. */
    public final List<List<Object>> charStrings;

    public FontState(Type1Font font, String name, FontTable table, List<List<Object>> charStrings) {
        this.font = font;
        this.name = name;
        this.table = table;
        this.charStrings = charStrings;
    }

    /** The glyph with the id, named glyphName; an id past the last glyph gives .notdef. */
    public GlyphPathState getPath(int gid, String glyphName) {
        List<Object> sequence = gid >= 0 && gid < charStrings.size() ? charStrings.get(gid) : charStrings.get(0);
        return new GlyphPathState(font, name, glyphName, sequence);
    }
}
