package libs;

/**
 * The index to location (loca) table of a TrueType font: where each glyph's data starts in the
 * glyph table, one offset per glyph and one more for the end of the last glyph.
 */
public final class LocationTable extends BaseDialogHelper {
    /** The glyphs' offsets from the start of the glyph table; glyph i ends where i + 1 starts. */
    public long[] offsets;

    public LocationTable(GlyphProvider font) {
        super(font);
    }

    /**
     * Reads glyph count + 1 offsets, in the format the head table's indexToLocFormat names:
     * 0 for 16-bit offsets counted in words, 1 for 32-bit offsets in bytes.
     */
    @Override
    public void init(GlyphProvider font, FontDataStream data) {
        int format = font.readUnsignedShort("head", 50);
        if (format < 0) {
            ErrorLog.warn("Could not get head table");
            return;
        }
        if (format > 1) {
            ErrorLog.warn("Error:TTF.loca unknown offset format: " + (short) format);
            return;
        }
        int count = font.getGlyphCount() + 1;
        offsets = new long[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = format == 0 ? data.readUnsignedShort() * 2L : data.readUnsignedInt();
        }
        initialized = true;
    }
}
