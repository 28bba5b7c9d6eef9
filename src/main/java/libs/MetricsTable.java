package libs;

/**
 * The horizontal metrics (hmtx) table of a font: an advance width and left side bearing for each
 * of the first metricCount glyphs (hhea's numberOfHMetrics), then left side bearings alone for
 * the glyphs after them, which share the last advance width.
 */
public final class MetricsTable extends BaseDialogHelper {
    /** The number of glyphs with an advance width of their own. */
    public int metricCount;
    /** The left side bearings of the first metricCount glyphs. */
    public short[] sideBearings;
    /** The left side bearings of the glyphs after the first metricCount. */
    public short[] trailingSideBearings;

    public MetricsTable(GlyphProvider font) {
        super(font);
    }

    /**
     * Reads the metrics; the side bearings after the first metricCount glyphs are read only as
     * far as the table's length reaches.
     */
    @Override
    public void readTable(GlyphProvider font, TableDataInput data) {
        // numberOfHMetrics is the last field of the 36 bytes of the hhea table.
        int count = font.readUnsignedShort("hhea", 34);
        if (count < 0) {
            ErrorLog.warn("Could not get hhea table");
            return;
        }
        metricCount = count;
        int glyphCount = font.getGlyphCount();
        sideBearings = new short[metricCount];
        int read = 0;
        for (int i = 0; i < metricCount; i++) {
            // the advance width, which no reader of this table asks for
            data.readInt();
            sideBearings[i] = data.readShort();
            read += 4;
        }
        int remaining = 0;
        if (read < length) {
            // a negative remainder keeps the full glyph count
            remaining = glyphCount - metricCount;
            if (remaining < 0) {
                remaining = glyphCount;
            }
        }
        trailingSideBearings = new short[remaining];
        for (int i = 0; i < remaining && read < length; i++) {
            trailingSideBearings[i] = data.readShort();
            read += 2;
        }
        initialized = true;
    }
}
