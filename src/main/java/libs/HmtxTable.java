/*
 * Reads horizontal metrics from table data into arrays. Each metric gets one advance width and one
 * left side bearing, and the count of metrics comes from the provider's vhea table. Extra bearings
 * for the remaining glyphs follow while the byte count stays below the inherited length. The table
 * is marked initialized at the end.
 */
package libs;

public final class HmtxTable extends BaseDialogHelper {
    public int[] advanceWidths;
    public short[] leftSideBearings;
    public int numberOfHMetrics;
    public short[] extraLeftSideBearings;

    @Override
    public final void readTable(GlyphProvider glyphProvider, TableDataInput data) {
        ItemConfigurer vhea = (ItemConfigurer) glyphProvider.getTable("vhea");
        // Without that table the method warns and returns, leaving initialized unchanged.
        if (vhea == null) {
            ErrorLog.warn("Could not get vhea table");
            return;
        }
        numberOfHMetrics = vhea.itemCount;
        int glyphCount = glyphProvider.getTableLength();
        advanceWidths = new int[numberOfHMetrics];
        leftSideBearings = new short[numberOfHMetrics];
        int i = 0;
        int count = 0;
        while (i < numberOfHMetrics) {
            advanceWidths[i] = data.readInt();
            leftSideBearings[i] = data.readShort();
            i++;
            // Each width and bearing pair advances the byte count by 4.
            count += 4;
        }
        if (count < length) {
            // a negative remainder keeps the full glyph count
            int remaining = glyphCount - numberOfHMetrics;
            if (remaining >= 0) {
                glyphCount = remaining;
            }
            // For example, 3 metrics and 10 glyphs give 7 extra bearings. Slots reached after the
            // count hits length are not read and stay 0.
            extraLeftSideBearings = new short[glyphCount];
            for (i = 0; i < extraLeftSideBearings.length; i++) {
                if (count < length) {
                    extraLeftSideBearings[i] = data.readShort();
                    count += 2;
                }
            }
        }
        initialized = true;
    }

    public HmtxTable(GlyphProvider glyphProvider) {
        super(glyphProvider);
    }
}
