package libs;

import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The names a PDF may give the 14 standard fonts (such as "Arial,Bold" or "TimesNewRoman"),
 * each to the standard font's base name ("Helvetica-Bold", "Times-Roman"), as PDFBox's
 * Standard14Fonts knows them; every base name maps to itself.
 */
public final class StandardFontAliases {
    /** Each name of a standard font to that font's base name. */
    public static final Map<String, String> map;

    static {
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        for (String name : Standard14Fonts.getNames()) {
            names.put(name, Standard14Fonts.getMappedFontName(name).getName());
        }
        map = Collections.unmodifiableMap(names);
    }
}
