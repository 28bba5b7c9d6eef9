package libs;

import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.lang.String;

public final class FontEntry {
    public FileInfo icon;
    public String key;
    public String title;
    public Typeface typeface;
    public String description = null;
    /** The font's PostScript name, by which a PDF's font lookup finds it. */
    public String name;
    /** The font's format as a PDF's font lookup asks for it. */
    public int type;
    /** The font program read from the file; null until first asked for. */
    private FontBase font;

    /** The font program read from the entry's file, or null when the file cannot be read. */
    public synchronized FontBase getFont() {
        if (font == null) {
            try {
                font = new TrueTypeReader(false, true).parse(new File(icon.path));
            } catch (IOException e) {
                AppLog.warnTagged("FontEntry", "Could not load font file " + icon.path + ": " + e);
            }
        }
        return font;
    }
}
