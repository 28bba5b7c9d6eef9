package libs;

import android.icu.text.PluralRules;

import java.util.Locale;

/**
 * The plural rules of a locale (ICU's CLDR rules), read as flags: 1 zero, 2 one, 4 two, 8 few,
 * 16 many and 0 other, which map onto the plural bag attributes of Android resources.
 */
public final class LocaleUtils {
    /** The bag attributes of all six plural quantities: other, zero, one, two, few, many. */
    public static final int[] defaultPluralIds = { 16777220, 16777221, 16777222, 16777223, 16777224, 16777225 };

    public final Locale locale;
    public final PluralRules rules;

    public LocaleUtils(Locale locale) {
        this.locale = locale;
        this.rules = PluralRules.forLocale(locale);
    }

    public static LocaleUtils forLocale(Locale locale) {
        return new LocaleUtils(locale);
    }

    public static LocaleUtils fromLocale(Locale locale) { return forLocale(locale); }

    /** The flag of the quantity the rules pick for the number (its integer part is i). */
    public final int quantityOf(long number, long integerPart) {
        switch (rules.select(number)) {
            case "zero":
                return 1;
            case "one":
                return 2;
            case "two":
                return 4;
            case "few":
                return 8;
            case "many":
                return 16;
            default:
                return 0;
        }
    }

    /** The CLDR keyword of a quantity flag, "other" for any flag not listed above. */
    public static String quantityName(int flag) {
        switch (flag) {
            case 1:
                return "zero";
            case 2:
                return "one";
            case 4:
                return "two";
            case 8:
                return "few";
            case 16:
                return "many";
            default:
                return "other";
        }
    }
}
