package libs;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The ISO 639-2 three-letter language codes ID3 frames use ("eng") with their English names,
 * both ways; built once from the platform's locale data.
 */
public final class LanguageMapCache {
    public static LanguageMapCache instance;

    /** Code to name. */
    public final Map codes = new TreeMap();
    /** Name to code. */
    public final Map names = new TreeMap();

    public LanguageMapCache() {
        for (String language : Locale.getISOLanguages()) {
            Locale locale = new Locale(language);
            String code;
            try {
                code = locale.getISO3Language();
            } catch (java.util.MissingResourceException e) {
                continue;
            }
            String name = locale.getDisplayLanguage(Locale.ENGLISH);
            if (code.isEmpty() || name.isEmpty()) {
                continue;
            }
            codes.put(code, name);
            names.put(name, code);
        }
        // ID3 also uses "XXX" for an unknown language.
        codes.put("XXX", "Unknown");
        names.put("Unknown", "XXX");
    }
}
