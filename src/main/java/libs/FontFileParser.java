package libs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads the names of a TrueType or OpenType font (or the first font of a collection) from its
 * "name" table: the full name (name id 4) and the family name (name id 1), in English and in the
 * app's language, and the number of fonts in the file.
 */
public final class FontFileParser implements Closeable {
    /** Primary language ids of Windows name records and their ISO 639-1 codes. */
    private static final int[] LCID_PRIMARY = {0x01, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C,
            0x0D, 0x0E, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x19, 0x1D, 0x1E, 0x1F, 0x21, 0x22, 0x29,
            0x2A, 0x39};
    private static final String[] LCID_LANGUAGE = {"ar", "zh", "cs", "da", "de", "el", "en", "es", "fi", "fr",
            "he", "hu", "it", "ja", "ko", "nl", "nb", "pl", "pt", "ru", "sv", "th", "tr", "id", "uk", "fa",
            "vi", "hi"};

    public FontDataHolder dataHolder;
    public FileInfo file;
    /** Fonts in the file: the collection's count, or 1. */
    public int fontCount;
    /** The app locale the localized names were read for. */
    public Locale locale;
    public String defaultFullName;
    public String defaultFamilyName;
    public String localizedFullName;
    public String localizedFamilyName;

    private final java.util.ArrayList<Integer> nameIds = new java.util.ArrayList<>();
    private final java.util.ArrayList<String> languages = new java.util.ArrayList<>();
    private final java.util.ArrayList<String> names = new java.util.ArrayList<>();
    private int fontOffset;
    private int nameTable = -1;

    /** The language code a locale's names are looked up by, such as "de". */
    public static String toLanguageCode(Locale locale) {
        String language = locale.getLanguage();
        if ("iw".equals(language)) return "he";
        if ("in".equals(language)) return "id";
        if ("no".equals(language) || "nn".equals(language)) return "nb";
        return language;
    }

    /** Reads the file and finds the first font and its name table. */
    public void readHeader() throws java.io.IOException {
        if (dataHolder.data == null) {
            InputStream in = file.openStream(0L);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                dataHolder.data = out.toByteArray();
            } finally {
                in.close();
            }
        }
        byte[] data = dataHolder.data;
        if (data.length < 12) throw new java.io.IOException("Not a font file");
        if (u32(data, 0) == 0x74746366L) { // 'ttcf'
            fontCount = (int) u32(data, 8);
            fontOffset = (int) u32(data, 12);
        } else {
            fontCount = 1;
            fontOffset = 0;
        }
        int numTables = u16(data, fontOffset + 4);
        for (int i = 0; i < numTables; i++) {
            int record = fontOffset + 12 + i * 16;
            if (u32(data, record) == 0x6E616D65L) { // 'name'
                nameTable = (int) u32(data, record + 8);
                return;
            }
        }
        throw new java.io.IOException("No name table");
    }

    /** Reads the English and the app-language full and family names. */
    public void readNameTable() {
        readRecords();
        locale = ResHelper.currentLocale;
        defaultFullName = findName(4, "en");
        defaultFamilyName = findName(1, "en");
        if (defaultFullName == null) defaultFullName = findName(4, null);
        if (defaultFamilyName == null) defaultFamilyName = findName(1, null);
        if (locale != null) {
            String language = toLanguageCode(locale);
            localizedFullName = findName(4, language);
            localizedFamilyName = findName(1, language);
        }
    }

    /**
     * The first name of the id in the language (null for any language), or null when the font
     * has none.
     */
    public String findName(int nameId, String language) {
        for (int i = 0; i < nameIds.size(); i++) {
            if (nameIds.get(i) != nameId) continue;
            if (language != null && !language.equals(languages.get(i))) continue;
            return names.get(i);
        }
        return null;
    }

    /** Reads every name record of the name table, in order. */
    private void readRecords() {
        byte[] data = dataHolder != null ? dataHolder.data : null;
        if (data == null || nameTable < 0) return;
        try {
            int count = u16(data, nameTable + 2);
            int strings = nameTable + u16(data, nameTable + 4);
            for (int i = 0; i < count; i++) {
                int record = nameTable + 6 + i * 12;
                int platform = u16(data, record);
                int length = u16(data, record + 8);
                int offset = strings + u16(data, record + 10);
                if (offset + length > data.length) continue;
                Charset charset = platform == 1 ? macRoman() : StandardCharsets.UTF_16BE;
                String name = new String(data, offset, length, charset).trim();
                if (name.length() == 0) continue;
                nameIds.add(u16(data, record + 6));
                languages.add(languageOf(platform, u16(data, record + 4)));
                names.add(name);
            }
        } catch (RuntimeException e) {
            AppLog.errorTagged("FontFileParser", String.valueOf(e));
        }
    }

    /** Drops the file's bytes; the names read stay. */
    @Override
    public void close() {
        if (dataHolder != null) dataHolder.data = null;
    }

    private static String languageOf(int platform, int languageId) {
        if (platform == 1) return languageId == 0 ? "en" : null;
        if (platform != 3) return null;
        int primary = languageId & 0x3FF;
        for (int i = 0; i < LCID_PRIMARY.length; i++) {
            if (LCID_PRIMARY[i] == primary) return LCID_LANGUAGE[i];
        }
        return null;
    }

    private static Charset macRoman() {
        try {
            return Charset.forName("x-MacRoman");
        } catch (Exception e) {
            return StandardCharsets.ISO_8859_1;
        }
    }

    private static int u16(byte[] data, int at) {
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }

    private static long u32(byte[] data, int at) {
        return ((long) u16(data, at) << 16) | u16(data, at + 2);
    }
}
