/*
 * Resolves PDF font names to FontBase objects. It searches a name index built from a BlockSink's
 * entries and a table of fallback aliases keyed by lower-cased standard names. The constructor
 * fills the alias table and loads a LiberationSans base font from Android assets or the classpath.
 * findFont loads the default font info on first use and then tries several name variants in a
 * fixed order. Each variant must also match the requested type exactly.
 */
package libs;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class PdfFontMapper {
    public static final MultiTypeHolder defaultHolder = new MultiTypeHolder((byte) 21);
    /**
     * Refers to the same object as defaultHolder.
     */
    public static final MultiTypeHolder defaultToken = defaultHolder;
    /**
     * Volatile so the unsynchronized null check in findFont sees a fully published value.
     * setFontInfo assigns fontsByName before this field, so a thread that reads a non-null
     * fontInfo also sees the index.
     */
    public volatile BlockSink fontInfo;
    /**
     * Lower-cased font name, plus its hyphen-free form, mapped to its FontEntry.
     */
    public LinkedHashMap fontsByName;
    /**
     * Lower-cased standard name mapped to a list of substitute font names, which findFont tries in
     * list order.
     */
    public final HashMap aliases = new HashMap();
    public final GlyphProvider baseFont;

    public PdfFontMapper() {
        addAlias("Courier", new ArrayList(Arrays.asList("CourierNew", "CourierNewPSMT", "LiberationMono", "NimbusMonL-Regu", "DroidSansMono")));
        addAlias("Courier-Bold", new ArrayList(Arrays.asList("CourierNewPS-BoldMT", "CourierNew-Bold", "LiberationMono-Bold", "NimbusMonL-Bold", "DroidSansMono")));
        addAlias("Courier-Oblique", new ArrayList(Arrays.asList("CourierNewPS-ItalicMT", "CourierNew-Italic", "LiberationMono-Italic", "NimbusMonL-ReguObli", "DroidSansMono")));
        addAlias("Courier-BoldOblique", new ArrayList(Arrays.asList("CourierNewPS-BoldItalicMT", "CourierNew-BoldItalic", "LiberationMono-BoldItalic", "NimbusMonL-BoldObli", "DroidSansMono")));
        addAlias("Helvetica", new ArrayList(Arrays.asList("ArialMT", "Arial", "LiberationSans", "NimbusSanL-Regu", "Roboto-Regular")));
        addAlias("Helvetica-Bold", new ArrayList(Arrays.asList("Arial-BoldMT", "Arial-Bold", "LiberationSans-Bold", "NimbusSanL-Bold", "Roboto-Bold")));
        addAlias("Helvetica-Oblique", new ArrayList(Arrays.asList("Arial-ItalicMT", "Arial-Italic", "Helvetica-Italic", "LiberationSans-Italic", "NimbusSanL-ReguItal", "Roboto-Italic")));
        addAlias("Helvetica-BoldOblique", new ArrayList(Arrays.asList("Arial-BoldItalicMT", "Helvetica-BoldItalic", "LiberationSans-BoldItalic", "NimbusSanL-BoldItal", "Roboto-BoldItalic")));
        addAlias("Times-Roman", new ArrayList(Arrays.asList("TimesNewRomanPSMT", "TimesNewRoman", "TimesNewRomanPS", "LiberationSerif", "NimbusRomNo9L-Regu", "Roboto-Regular")));
        addAlias("Times-Bold", new ArrayList(Arrays.asList("TimesNewRomanPS-BoldMT", "TimesNewRomanPS-Bold", "TimesNewRoman-Bold", "LiberationSerif-Bold", "NimbusRomNo9L-Medi", "DroidSerif-Bold", "Roboto-Bold")));
        addAlias("Times-Italic", new ArrayList(Arrays.asList("TimesNewRomanPS-ItalicMT", "TimesNewRomanPS-Italic", "TimesNewRoman-Italic", "LiberationSerif-Italic", "NimbusRomNo9L-ReguItal", "DroidSerif-Italic", "Roboto-Italic")));
        addAlias("Times-BoldItalic", new ArrayList(Arrays.asList("TimesNewRomanPS-BoldItalicMT", "TimesNewRomanPS-BoldItalic", "TimesNewRoman-BoldItalic", "LiberationSerif-BoldItalic", "NimbusRomNo9L-MediItal", "DroidSerif-BoldItalic", "Roboto-BoldItalic")));
        addAlias("Symbol", new ArrayList(Arrays.asList("Symbol", "SymbolMT", "StandardSymL")));
        addAlias("ZapfDingbats", new ArrayList(Arrays.asList("ZapfDingbatsITCbyBT-Regular", "ZapfDingbatsITC", "Dingbats", "MS-Gothic")));
        
        // Gives each StandardFontAliases key that has no alias list yet the list already
        // registered under its mapped name. For example, a key that maps to "Helvetica" receives a
        // copy of the Helvetica list. This must run after the explicit addAlias calls so those
        // lists exist.
        for (Object key : Collections.unmodifiableSet(StandardFontAliases.map.keySet())) {
            String pdfName = (String) key;
            // Spaces are removed and the name lower-cased to match the form findFont uses when it
            // looks up aliases.
            String withoutSpaces = pdfName.replace(" ", "");
            Locale english = Locale.ENGLISH;
            String lowercaseName = withoutSpaces.toLowerCase(english);
            List aliasList = (List) this.aliases.get(lowercaseName);
            if (aliasList == null) {
                aliasList = Collections.EMPTY_LIST;
            }
            if (aliasList.isEmpty()) {
                String ttfName = StandardFontAliases.map.get(pdfName).toLowerCase(english);
                addAlias(pdfName, new ArrayList((Collection) this.aliases.get(ttfName)));
            }
        }
        
        String defaultFontPath = "data/pdf/ttf/LiberationSans-Regular.ttf";
        try {
            InputStream stream = null;
            // Opens the font as an Android asset when CancelChecks.assets is set, and otherwise as
            // a classpath resource with a leading slash.
            boolean isAndroid = CancelChecks.assets != null;
            
            if (isAndroid) {
                stream = CancelChecks.openAsset(defaultFontPath);
            } else {
                stream = PdfFontMapper.class.getResourceAsStream("/" + defaultFontPath);
            }
            
            // A missing resource becomes an IOException so it goes through the same
            // Assertions.rethrow path as read errors.
            if (stream == null) {
                throw new IOException("resource '" + defaultFontPath + "' not found");
            }
            
            BufferedInputStream bufferedStream = new BufferedInputStream(stream);
            TrueTypeParser parser = new TrueTypeParser(false, false);
            this.baseFont = parser.parse(new ByteArrayReader(bufferedStream));
        } catch (IOException error) {
            Assertions.rethrow(error);
            // Only satisfies definite assignment of the final baseFont, because the compiler
            // cannot see that rethrow never returns.
            throw null;
        }
    }

    /**
     * Replaces any earlier list stored under the same case-insensitive name.
     */
    public final void addAlias(String alias, ArrayList aliases) {
        String lowerKey = alias.toLowerCase(Locale.ENGLISH);
        this.aliases.put(lowerKey, aliases);
    }

    /**
     * Synchronized so that concurrent first calls to findFont do not build the index twice.
     */
    public final synchronized void setFontInfo(BlockSink sink) {
        this.fontsByName = indexByName((ArrayList) sink.entries);
        this.fontInfo = sink;
    }

    public final FontBase findFont(int flags, String fontName) {
        if (fontName == null) {
            return null;
        }
        
        // Double-checked lazy load: the outer check avoids locking on every call, and the inner
        // check stops a second thread from reloading after the first finishes.
        if (this.fontInfo == null) {
            synchronized (this) {
                if (this.fontInfo == null) {
                    setFontInfo(ProtocolConstants2.defaultInstance);
                }
            }
        }
        
        // Tries, in order, the exact name, the name without hyphens, each alias, commas turned
        // into hyphens, and finally the name with "-Regular" appended. The first match of the
        // right type wins. For example, "Arial,Bold" fails directly, then matches through
        // "Arial-Bold" if that entry exists.
        FontEntry entry = findEntry(flags, fontName);
        if (entry != null) {
            return entry.getFont();
        }
        
        entry = findEntry(flags, fontName.replace("-", ""));
        if (entry != null) {
            return entry.getFont();
        }
        
        // Normalised the same way as the constructor's alias keys, so "Times Roman" and
        // "times-roman" are different keys while "TimesRoman" matches "Times Roman".
        String cleanedName = fontName.replace(" ", "").toLowerCase(Locale.ENGLISH);
        List aliasList = (List) this.aliases.get(cleanedName);
        if (aliasList == null) {
            aliasList = Collections.EMPTY_LIST;
        }
        
        for (Object aliasName : aliasList) {
            entry = findEntry(flags, (String) aliasName);
            if (entry != null) {
                return entry.getFont();
            }
        }
        
        entry = findEntry(flags, fontName.replace(",", "-"));
        if (entry != null) {
            return entry.getFont();
        }
        
        entry = findEntry(flags, fontName + "-Regular");
        if (entry != null) {
            return entry.getFont();
        }
        
        return null;
    }

    /**
     * Indexes each font under its lower-cased name and its hyphen-free name. For example,
     * "Arial-Bold" is filed as "arial-bold" and "arialbold". When two fonts share a key, the later
     * one in the list replaces the earlier.
     */
    public static LinkedHashMap indexByName(ArrayList fonts) {
        LinkedHashMap map = new LinkedHashMap();
        for (Object obj : fonts) {
            FontEntry font = (FontEntry) obj;
            // The set removes the duplicate when the name has no hyphen, so the font is stored
            // only once.
            HashSet nameVariants = new HashSet(2);
            nameVariants.add(font.name);
            nameVariants.add(font.name.replace("-", ""));
            
            for (Object variant : nameVariants) {
                map.put(((String) variant).toLowerCase(Locale.ENGLISH), font);
            }
        }
        return map;
    }

    public final FontEntry findEntry(int flags, String fontName) {
        String searchName = fontName;
        // Drops everything up to the first '+', so "ABCDEF+Arial" is looked up as "arial".
        if (fontName.contains("+")) {
            searchName = fontName.substring(fontName.indexOf('+') + 1);
        }
        
        FontEntry entry = (FontEntry) this.fontsByName.get(searchName.toLowerCase(Locale.ENGLISH));
        // A name hit with a different type returns null, which lets findFont go on to its next
        // variant.
        if (entry != null && entry.type == flags) {
            return entry;
        }
        return null;
    }
}
