package libs;

import java.util.Locale;

/**
 * A language as tags name it: its three-letter ISO 639-2 code, such as "eng". {@link #DEFAULT} is
 * the language of the system's default locale.
 */
public final class LocaleInfo {
    /** The system's default language, taken once when the class loads. */
    public static final LocaleInfo DEFAULT = new LocaleInfo(Locale.getDefault());

    /** The three-letter language code; empty when the locale names no language. */
    public final java.lang.String code;

    public LocaleInfo(Locale locale) {
        this.code = locale.getISO3Language();
    }
}
