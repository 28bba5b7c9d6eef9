package libs;

import java.util.ArrayList;

/**
 * The glyph outlines of a Type 1 font, in the order of its CharStrings.
 */
public final class Type1Glyphs {
    public final ArrayList<GlyphPathState> glyphs = new ArrayList<>();

    public void add(GlyphPathState glyph) {
        glyphs.add(glyph);
    }

    /**
     * The glyph at index, or null when the font has fewer glyphs.
     */
    public GlyphPathState glyphAt(int index) {
        return index >= 0 && index < glyphs.size() ? glyphs.get(index) : null;
    }
}
