package libs;

import java.util.LinkedHashMap;

/**
 * The installed fonts a PDF font that embeds none can be shown with, by PostScript name, and the
 * font used when nothing better is found.
 */
public class FontLookup {
    /** The installed fonts, name to {@link FontInfoEntry}. */
    public final LinkedHashMap fonts = new LinkedHashMap();
    /** The font used when no other matches; null when no font is installed. */
    public FontBase fallback;

    /**
     * The installed font of the name (a subset prefix such as "ABCDEF+" ignored): kind 2 a
     * TrueType font only, kind 1 any font program; null when there is none.
     */
    public FontBase find(int kind, String name) {
        if (name == null) {
            return null;
        }
        FontInfoEntry entry = (FontInfoEntry) fonts.get(name);
        if (entry == null && name.length() > 7 && name.charAt(6) == '+') {
            entry = (FontInfoEntry) fonts.get(name.substring(7));
        }
        if (entry == null) {
            return null;
        }
        FontBase font = entry.getFont();
        if (kind == 2) {
            return font instanceof TrueTypeProgram ? font : null;
        }
        return font instanceof FontProgram ? font : null;
    }
}
