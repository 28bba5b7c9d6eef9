package libs;

import java.io.IOException;

/**
 * Reads the table directory of a TrueType or OpenType font into a {@link GlyphProvider}: each
 * table of a kind the glyph readers use gets its reader, every other table a plain one. With
 * PostScript outlines (the 'OTTO' version) the font is an {@link OpenTypeGlyphs}.
 */
public final class TrueTypeParser {
    /** Whether the font is embedded in a document, where tables an installed font needs may lack. */
    public final boolean embedded;
    /** Whether tables are read only when first asked for; otherwise all are read at once. */
    public final boolean onDemand;

    public TrueTypeParser(boolean embedded, boolean onDemand) {
        this.embedded = embedded;
        this.onDemand = onDemand;
    }

    /** The font in the source, which holds the whole font from its start. */
    public GlyphProvider parse(SeekableReader source) throws IOException {
        FontDataStream data = new FontDataStream(source);
        float version = data.readFixed();
        GlyphProvider font = Float.floatToIntBits(version) == 0x469EA8A9
                ? new OpenTypeGlyphs(data) : new GlyphProvider(data);
        font.setVersion(version);
        int tableCount = data.readUnsignedShort();
        // searchRange, entrySelector and rangeShift only speed up a binary search
        data.readUnsignedShort();
        data.readUnsignedShort();
        data.readUnsignedShort();
        for (int i = 0; i < tableCount; i++) {
            String tag = data.readTag();
            long checksum = data.readUnsignedInt();
            long offset = data.readUnsignedInt();
            long length = data.readUnsignedInt();
            // A table that reaches past the end of the font is left out.
            if (offset + length > data.length()) {
                continue;
            }
            BaseDialogHelper table = newTable(font, tag);
            table.tag = tag;
            table.checksum = checksum;
            table.offset = offset;
            table.length = length;
            font.addTable(table);
        }
        if (!font.tables.containsKey("head")) {
            throw new IOException("head is mandatory");
        }
        if (!font.tables.containsKey("maxp")) {
            throw new IOException("maxp is mandatory");
        }
        if (!embedded && !font.tables.containsKey("CFF ")
                && !(font.tables.containsKey("glyf") && font.tables.containsKey("loca"))) {
            throw new IOException("glyf and loca are mandatory for TrueType outlines");
        }
        if (!onDemand) {
            for (String tag : font.tables.keySet().toArray(new String[0])) {
                font.getTable(tag);
            }
        }
        return font;
    }

    /** The reader of a table of the tag. */
    private static BaseDialogHelper newTable(GlyphProvider font, String tag) {
        switch (tag) {
            case "glyf":
                return new LazyEntryReader(font);
            case "loca":
                return new LocationTable(font);
            case "hmtx":
                return new MetricsTable(font);
            case "hhea":
            case "vhea":
                // both header tables lay their fields out alike
                return new ItemConfigurer(font);
            case "vmtx":
                return new HmtxTable(font);
            case "CFF ":
                return new OpenTypeCffTable(font);
            default:
                return new ConfigDialogHelper(font);
        }
    }
}
