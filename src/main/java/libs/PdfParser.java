package libs;

import exceptions.IllegalCharsException;

import java.util.Map;
import java.util.TreeMap;

/**
 * A TrueType font embedded in a {@link PdfDocument} as a composite (Type 0, Identity-H) font:
 * text is written as the font's glyph ids, two bytes each, and the glyphs used are remembered for
 * the widths and the text map written with the document.
 */
public final class PdfParser {
    public final PdfDocument document;
    public final TrueTypeProgram font;
    /** Unicode code point to glyph id. */
    public final Map<Integer, Integer> cmap;
    /** The glyphs written so far: glyph id to the code point it shows. */
    public final TreeMap<Integer, Integer> usedGlyphs = new TreeMap<>();
    /** Font units per em, from the head table. */
    public final int unitsPerEm;

    @SuppressWarnings("unchecked")
    public PdfParser(PdfDocument document, FontBase font) {
        this.document = document;
        this.font = (TrueTypeProgram) font;
        this.cmap = (Map<Integer, Integer>) this.font.getMapping(false);
        int[] head = this.font.tables.get("head");
        int units = head != null ? TrueTypeProgram.u16(this.font.data, head[0] + 18) : 1000;
        this.unitsPerEm = units > 0 ? units : 1000;
        document.fonts.add(this);
    }

    /**
     * The glyph ids of the text, two bytes each. A character the font has no glyph for throws an
     * IllegalCharsException naming it.
     */
    public byte[] encode(String text) {
        int[] codePoints = text.codePoints().toArray();
        byte[] out = new byte[codePoints.length * 2];
        for (int i = 0; i < codePoints.length; i++) {
            Integer glyph = cmap.get(codePoints[i]);
            if (glyph == null || glyph == 0) {
                IllegalCharsException e = new IllegalCharsException();
                e.illegalChars = new String(Character.toChars(codePoints[i]));
                throw e;
            }
            usedGlyphs.put(glyph, codePoints[i]);
            out[i * 2] = (byte) (glyph >> 8);
            out[i * 2 + 1] = (byte) glyph.intValue();
        }
        return out;
    }

    /** The advance width of the glyph in thousandths of an em, from the hmtx table. */
    public int getWidth(int glyph) {
        int[] hhea = font.tables.get("hhea");
        int[] hmtx = font.tables.get("hmtx");
        if (hhea == null || hmtx == null) {
            return 1000;
        }
        int metrics = TrueTypeProgram.u16(font.data, hhea[0] + 34);
        if (metrics == 0) {
            return 1000;
        }
        int index = Math.min(glyph, metrics - 1);
        int advance = TrueTypeProgram.u16(font.data, hmtx[0] + index * 4);
        return Math.round(advance * 1000.0F / unitsPerEm);
    }

    /** A signed 16-bit value of the table at the offset, scaled to thousandths of an em. */
    public int getScaled(String table, int offset) {
        int[] entry = font.tables.get(table);
        if (entry == null) {
            return 0;
        }
        return Math.round((short) TrueTypeProgram.u16(font.data, entry[0] + offset) * 1000.0F / unitsPerEm);
    }
}
