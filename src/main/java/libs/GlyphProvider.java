package libs;

import android.graphics.Path;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A TrueType or OpenType font whose glyphs a PDF font draws with: its table directory over the
 * font's bytes, each table read on first use. {@link TrueTypeParser} reads the directory.
 */
public class GlyphProvider {
    /** The font's bytes, which every table reads from. */
    public final FontDataStream data;
    /** The font's tables by tag, in the order of the directory. */
    public final Map<String, BaseDialogHelper> tables = new LinkedHashMap<>();
    /** The font's version (sfnt version) as a 16.16 number. */
    public float version;
    /** The number of glyphs, from the maxp table; -1 until read. */
    private int glyphCount = -1;
    /** The Unicode character map, code point to glyph id; null until read. */
    private Map<Integer, Integer> cmap;

    public GlyphProvider(FontDataStream data) {
        this.data = data;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    /** Adds a table of the directory, not yet read. */
    public void addTable(BaseDialogHelper table) {
        tables.put(table.tag, table);
    }

    /** The table of the tag, read on first use; null when the font has none. */
    public BaseDialogHelper getTable(String tag) {
        BaseDialogHelper table = tables.get(tag);
        if (table != null && !table.initialized) {
            readTable(table);
        }
        return table;
    }

    /** Reads the table from its place in the font; the stream's position is kept. */
    public void readTable(BaseDialogHelper table) {
        synchronized (data) {
            long position = data.getPosition();
            data.seek(table.offset);
            table.init(this, data);
            data.seek(position);
        }
    }

    /**
     * The unsigned 16-bit value at the offset into the table of the tag, or -1 when the font has
     * no such table or the table is shorter.
     */
    public int readUnsignedShort(String tag, int offset) {
        BaseDialogHelper table = tables.get(tag);
        if (table == null || offset + 2 > table.length) {
            return -1;
        }
        synchronized (data) {
            long position = data.getPosition();
            data.seek(table.offset + offset);
            int value = data.readUnsignedShort();
            data.seek(position);
            return value;
        }
    }

    /** The number of glyphs of the font (numGlyphs of the maxp table). */
    public int getGlyphCount() {
        if (glyphCount < 0) {
            glyphCount = Math.max(0, readUnsignedShort("maxp", 4));
        }
        return glyphCount;
    }

    public int getTableLength() { return getGlyphCount(); }

    /** The horizontal metrics (hmtx) table, or null when the font has none. */
    public MetricsTable getMetricsTable() {
        return (MetricsTable) getTable("hmtx");
    }

    /** The glyph outline (glyf) table, or null when the font has none. */
    public LazyEntryReader getOutline() {
        return (LazyEntryReader) getTable("glyf");
    }

    /**
     * The glyph id of a glyph name: "uniXXXX" and "uXXXX" to "uXXXXXX" name a character, looked
     * up in the Unicode character map, "gNNN" names the glyph id itself; 0 (the missing glyph)
     * for names the font has no glyph for.
     */
    public int nameToGlyphId(String name) {
        int code = parseUnicodeName(name);
        if (code >= 0) {
            Integer glyph = getCharacterMap().get(code);
            return glyph == null ? 0 : glyph;
        }
        if (name.matches("g\\d{1,9}")) {
            return Integer.parseInt(name.substring(1));
        }
        return 0;
    }

    /** The code point a "uniXXXX" or "uXXXX"-"uXXXXXX" name gives, or -1. */
    private static int parseUnicodeName(String name) {
        String hex;
        if (name.startsWith("uni") && name.length() == 7) {
            hex = name.substring(3);
        } else if (name.startsWith("u") && name.length() >= 5 && name.length() <= 7) {
            hex = name.substring(1);
        } else {
            return -1;
        }
        try {
            int code = Integer.parseInt(hex, 16);
            // Surrogates and values past Unicode name no character.
            return code > 0x10FFFF || (code >= 0xD800 && code <= 0xDFFF) ? -1 : code;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The font's Unicode character map, read with {@link TrueTypeProgram} from its cmap table. */
    @SuppressWarnings("unchecked")
    public synchronized Map<Integer, Integer> getCharacterMap() {
        if (cmap == null) {
            byte[] bytes;
            synchronized (data) {
                long position = data.getPosition();
                data.seek(0);
                bytes = data.readBytes((int) data.length());
                data.seek(position);
            }
            LinkedHashMap<String, int[]> directory = new LinkedHashMap<>();
            for (BaseDialogHelper table : tables.values()) {
                directory.put(table.tag, new int[] {(int) table.offset, (int) table.length});
            }
            cmap = (Map<Integer, Integer>) new TrueTypeProgram(bytes, directory).getMapping(false);
        }
        return cmap;
    }

    /**
     * The outline of the named glyph in font units (y up), drawn from the glyph table's
     * quadratic contours; an empty path when the font has no such glyph.
     */
    public Path getPath(String name) {
        int glyphId = nameToGlyphId(name);
        LazyEntryReader glyphs = getOutline();
        ShortPairHolder glyph = glyphs == null ? null : glyphs.getEntry(glyphId);
        Path path = new Path();
        if (glyph != null && glyph.palette != null) {
            Palette shape = glyph.palette;
            int first = 0;
            for (int contour = 0; contour < shape.getContourCount(); contour++) {
                int last = shape.getEndPoint(contour);
                addContour(path, shape, first, last);
                first = last + 1;
            }
        }
        return path;
    }

    /**
     * Adds one closed contour of points first to last. Two points off the curve in a row imply
     * the point on the curve half way between them.
     */
    private static void addContour(Path path, Palette shape, int first, int last) {
        int count = last - first + 1;
        if (count <= 0 || last >= shape.getPointCount()) {
            return;
        }
        int start = -1;
        for (int i = 0; i < count; i++) {
            if ((shape.getFlags(first + i) & 1) != 0) {
                start = i;
                break;
            }
        }
        float startX;
        float startY;
        int steps;
        if (start >= 0) {
            startX = shape.getX(first + start);
            startY = shape.getY(first + start);
            steps = count - 1;
        } else {
            // No point on the curve: the contour starts half way between its last and first.
            startX = (shape.getX(last) + shape.getX(first)) / 2.0F;
            startY = (shape.getY(last) + shape.getY(first)) / 2.0F;
            start = -1;
            steps = count;
        }
        path.moveTo(startX, startY);
        boolean pending = false;
        float offX = 0;
        float offY = 0;
        for (int k = 1; k <= steps; k++) {
            int point = first + (start + k + count) % count;
            float x = shape.getX(point);
            float y = shape.getY(point);
            if ((shape.getFlags(point) & 1) != 0) {
                if (pending) {
                    path.quadTo(offX, offY, x, y);
                    pending = false;
                } else {
                    path.lineTo(x, y);
                }
            } else {
                if (pending) {
                    path.quadTo(offX, offY, (offX + x) / 2.0F, (offY + y) / 2.0F);
                }
                offX = x;
                offY = y;
                pending = true;
            }
        }
        if (pending) {
            path.quadTo(offX, offY, startX, startY);
        }
        path.close();
    }
}
