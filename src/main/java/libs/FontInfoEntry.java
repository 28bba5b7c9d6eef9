package libs;

import java.io.File;

/**
 * An installed font file as a font lookup knows it: its name, weight class, code page ranges
 * (ulCodePageRange1 and 2 of the OS/2 table), Panose bytes and, for a CID-keyed font, the
 * character collection it covers. The font itself is read on first use.
 */
public final class FontInfoEntry {
    public final String name;
    public final File file;
    /** The weight class, 100 to 900; 0 when unknown. */
    public int weight;
    public int flagsLow;
    public int flagsHigh;
    /** The collection of a CID-keyed font; null for other fonts. */
    public SystemInfo systemInfo;
    public StyleBytes styleBytes;
    private FontBase font;

    public FontInfoEntry(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /** The font read from the file, or null when it cannot be read. */
    public synchronized FontBase getFont() {
        if (font == null) {
            try {
                font = new TrueTypeReader(false, true).parse(file);
            } catch (Exception e) {
                AppLog.warnTagged("PdfBox-Android", "Could not load font file " + file + ": " + e);
            }
        }
        return font;
    }
}
