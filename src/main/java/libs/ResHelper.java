/*
 * Supplies localized strings, string arrays, plurals, and date, time and number formatting, all
 * held in static state. setLocale (also run by init) parses a locale tag into currentLocale, drops
 * the cached resource maps and applies the locale to the app Configuration. Each lookup first
 * tries XML files under the app's "locales" folder (values-<qualifier>/strings.xml, arrays.xml,
 * plurals.xml), which are parsed lazily into ConcurrentHashMaps. If that fails, it falls back to
 * the packaged Android resources. Date formatting takes a Jalali path when the language is "fa"
 * and otherwise uses java.text formats that are built once and kept until init clears them.
 */
package libs;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.fenbemex.AppImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has only static members; being abstract, it cannot be instantiated.
 */
public abstract class ResHelper {
    /**
     * Only cleared by init; nothing shown assigns it a format.
     */
    public static SimpleDateFormat shortDateFormat;
    /**
     * HH:mm:ss in UTC, so formatTime shows an elapsed millisecond count as clock digits: 3723000
     * ms gives "01:02:03". Spans of 24 hours or more wrap around to 00.
     */
    public static final SimpleDateFormat utcTimeFormat;
    /**
     * Built on first use by getListDateFormat and cleared by init, so the next call rebuilds it
     * for the new locale.
     */
    public static SimpleDateFormat listDateFormat;


    /**
     * Description string appended by createLocaleItem, read once and cleared by init.
     */
    public static String descriptionCache;
    /**
     * Starts as English from the static block; setLocale replaces it, and init sets it to null
     * only until its own setLocale call.
     */
    public static Locale currentLocale;
    /** The text a grid row shows for an empty folder, loaded once by the row that first needs it. */
    public static String emptyDate;
    /**
     * Language plus "_COUNTRY" when a country is present: a pt/BR locale gives "pt_BR", plain
     * English gives "en".
     */
    public static String localeTag;
    /**
     * Cleared by init; not assigned elsewhere in this class.
     */
    public static SimpleDateFormat dateFormat;
    /**
     * Medium date with short time in getFormatLocale(). It is shared by formatDateTime, formatDate
     * and getDateTimeFormat, so whichever runs first builds it.
     */
    public static DateFormat dateTimeFormat;
    /**
     * Medium date-only format used by formatDateOnly when no preferred format applies.
     */
    public static DateFormat dateOnlyFormat;
    /**
     * Short time format in currentLocale, digits drawn through the shared numberFormat.
     */
    public static DateFormat timeFormat;
    /**
     * One shared instance whose grouping flag each caller sets before formatting. formatInt turns
     * it off, localizeDigits turns it on, and formatLong follows its argument, so the flag is
     * whatever the last caller left.
     */
    public static NumberFormat numberFormat;
    /**
     * True when the chosen language is "fa". It selects Jalali dates, fixed Persian date patterns
     * and the Persian separator and word replacements.
     */
    public static boolean isPersian;
    /**
     * True for the languages listed in isRtlLanguage; isRtlActive also requires the feature flag.
     */
    public static boolean isRtl;
    /**
     * Entry name mapped to text from the locale folder's strings.xml. It stays null while the file
     * is absent, so each lookup checks for the file again; setLocale resets it.
     */
    public static ConcurrentHashMap strings;
    /**
     * Array name mapped to String[] from arrays.xml, loaded on the first findStringArray call.
     */
    public static ConcurrentHashMap arrays;
    /**
     * Plural name mapped to a quantity-to-pattern map from plurals.xml.
     */
    public static ConcurrentHashMap plurals;
    /**
     * Resources set to currentLocale, built once by getResources and dropped by setLocale.
     */
    public static Resources appResources;
    public static String dirSign;
    /**
     * Plural rules for currentLocale. They are set only when getPluralFromFile loads the plural
     * map, and selectPlural reads them.
     */
    public static LocaleUtils pluralRules;
    /**
     * Size unit labels, read once through getUnits.
     */
    public static String[] units;
    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is the name for
     * Calendar.SUNDAY (value 1).
     */
    public static String[] daysLong;
    /**
     * Short month names, indexed by Calendar.MONTH (0-based) or by Jalali month - 1.
     */
    public static String[] monthsShort;
    /**
     * Media type labels; only init fills these, so they stay null until init has run.
     */
    public static String mediaImage;
    public static String mediaAudio;
    public static String mediaVideo;
    public static String mediaArchive;
    public static String mediaApk;
    public static String mediaDocument;
    public static String mediaApp;
    /**
     * English-configured holder used by getPlural's fallback. Its cache field is the locale, host
     * the reflective Method, engine the plural rules and context the Resources.
     */
    public static FileOperation localeResources;
    public static String cachedString;
    /**
     * Fixed English locale; it is the default choice, and it means "use the packaged resources
     * directly".
     */
    public static final Locale englishLocale;
    /**
     * Device default captured at class load; getFormatLocale uses it while English is chosen.
     */
    public static final Locale systemLocale;
    /**
     * Set while parseStrings runs; that parser returns null and getFileString skips loading while
     * it is set. The next two flags do the same for arrays and plurals.
     */
    public static boolean stringsLoading;
    public static boolean arraysLoading;
    public static boolean pluralsLoading;

    static {
        // UTC keeps formatTime free of the device offset, so a duration is not shifted by the time
        // zone.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        currentLocale = englishLocale = Locale.ENGLISH;
        systemLocale = Locale.getDefault();
        descriptionCache = null;
        // Derived from English at load, so localeTag is "en" until a locale is set.
        localeTag = currentLocale.getLanguage() + (StringUtils2.isEmpty(currentLocale.getCountry()) ? "" : "_" + currentLocale.getCountry());
        utcTimeFormat = new SimpleDateFormat("HH:mm:ss", englishLocale);
        utcTimeFormat.setTimeZone(timeZone);
    }

    /**
     * Get date into human readable form (today, monday, march, year)
     * For calculating from system clock and last modified
     */
    public static String formatRecentDate(final long timeMillis) {
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        JalaliDate jalali;
        // Compares the language directly rather than isPersian, so the Jalali year and month
        // follow currentLocale even before setLocale has updated the flags.
        if ("fa".equals(currentLocale.getLanguage())) {
            jalali = new JalaliDate(timeMillis);
        } else {
            jalali = null;
        }

        Calendar mCalendar = Calendar.getInstance(currentLocale);
        mCalendar.setTimeInMillis(timeMillis);

        // Now
        long diffmin = (System.currentTimeMillis() - timeMillis) / 1000 / 60;
        // A negative difference means the timestamp is later than now.
        if (diffmin < 0) return "FUTURE";
        // Under one minute uses the plural text with count 0, upper-cased in the current locale.
        if (diffmin < 1) return getPlural(PluralIds.less_than_one_minute, 0).toUpperCase(currentLocale);

        // Checked after the one-minute test: anything earlier on the device's current day is
        // "today", for example 3 hours ago.
        if (DateUtils.isToday(timeMillis))
            return getString(StringResourceIds.today).toUpperCase(currentLocale);
        // Shifting the timestamp forward one day makes a time from yesterday land on today, so
        // isToday detects "yesterday".
        if (DateUtils.isToday(timeMillis + DateUtils.DAY_IN_MILLIS))
            return getString(StringResourceIds.yesterday).toUpperCase(currentLocale);

        // Under six days gives a weekday name. A timestamp falling on a Wednesday has DAY_OF_WEEK
        // 4, which reads index 3.
        if (diffmin < 6 * 24 * 60) {
            if (daysLong == null) daysLong = getStringArray(ArrayIds.days_long);
            return daysLong[mCalendar.get(Calendar.DAY_OF_WEEK) - 1];
        }

        // Under 364 days gives the short month name; the Jalali month is 1-based, hence the -1.
        if (diffmin < 364 * 24 * 60) {
            if (monthsShort == null) monthsShort = getStringArray(ArrayIds.months_short);
            return monthsShort[jalali != null ? jalali.month - 1 : mCalendar.get(Calendar.MONTH)];
        }

        // Older Jalali dates show just the year, written through IntFormatter.
        if (jalali != null) return IntFormatter.appendInt(jalali.year, "", new StringBuilder());

        // Older Gregorian dates show the plain year number.
        return mCalendar.get(Calendar.YEAR) + "";
    }

    /**
     * Returns the full date and time, with the relative age ("2 hours ago" style plural) on a
     * second line when that age is not empty.
     */
    public static String formatDateTime(long time) {
        // relative time
        String timeString = formatRelativeAge(time);

        // date time
        if (ResHelper.isPersian) {
            // The Persian path returns the Jalali date plus the local time and has no relative-age
            // line.
            JalaliDate jalali = new JalaliDate(time);
            return jalali.formatDate() + " " + formatTimeOnly(time);
        }

        StringBuilder sb = new StringBuilder();
        // Built on first use and shared with formatDate and getDateTimeFormat.
        if (dateTimeFormat == null)
            dateTimeFormat = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM,
                    java.text.DateFormat.SHORT, getFormatLocale());
        sb.append(dateTimeFormat.format(time));


        // formatRelativeAge returns "" for unset or future timestamps, so no newline is added in
        // those cases.
        sb.append((!StringUtils2.isEmpty(timeString) ? StringHelper.concatTwo("\n", timeString) : ""));

        return sb.toString();
    }

    public static SimpleDateFormat getListDateFormat() {
        // Date-time style, so buildDateFormat keeps the locale's short pattern as is, adds a
        // four-digit year and appends " HH:mm:ss".
        return listDateFormat == null ? (listDateFormat = buildDateFormat(true, false)) : listDateFormat;
    }

    /**
     * Rebuilds all locale-dependent state: it clears every cached format, array and string before
     * setLocale, so the getters rebuild them in the new locale, and afterwards it reads the media
     * labels in that locale.
     */
    public static void init(String localeTag) {
        localeResources = null;
        cachedString = dirSign = null;
        monthsShort = daysLong = null;
        units = null;
        currentLocale = null;
        descriptionCache = null;
        ResHelper.localeTag = null;
        dateFormat = listDateFormat = null;
        dateTimeFormat = dateOnlyFormat = timeFormat = null;
        numberFormat = null;
        shortDateFormat = null;

        // Must come after the clearing above and before the getString calls below, which resolve
        // against the new currentLocale.
        setLocale(localeTag);

        mediaImage = getString(StringResourceIds.media_image);
        mediaAudio = getString(StringResourceIds.media_audio);
        mediaVideo = getString(StringResourceIds.media_video);
        mediaArchive = getString(StringResourceIds.media_archive);
        mediaApk = getString(StringResourceIds.media_apk);
        mediaDocument = getString(StringResourceIds.media_document);
        mediaApp = getString(StringResourceIds.media_app);
    }

    /**
     * Right-to-left only when both the platform supports locale configuration and the chosen
     * language is right-to-left.
     */
    public static boolean isRtlActive() {
        return FeatureFlags.isLocaleConfigSupported() && isRtl;
    }

    /**
     * With forceFormat only the date part is returned; otherwise " HH:mm:ss" is appended. Persian
     * uses fixed yyyy/MM/dd patterns, and other locales derive theirs from the locale's SHORT date
     * pattern.
     */
    public static SimpleDateFormat buildDateFormat(boolean dateTimeStyle, boolean forceFormat) {
        try {
            if (isPersian) {
                String format = forceFormat ? "yyyy/MM/dd" : "yyyy/MM/dd HH:mm:ss";
                return new SimpleDateFormat(format, getFormatLocale());
            }

            // Obtain a DateFormat with the desired locale that takes an integer style
            java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(
                    java.text.DateFormat.SHORT, getFormatLocale());

            // The actual format pattern is available if it is a SimpleDateFormat
            if (dateFormat instanceof SimpleDateFormat) {
                // Convert the pattern to a String
                String pattern = ((SimpleDateFormat) dateFormat).toPattern();
                // In the non-date-time style, each single-letter day, month or year field is
                // doubled. "M/d/yy" becomes "MM/dd/yy": at each non-date character, a run of
                // length 1 re-appends the previous letter.
                if (!dateTimeStyle) {
                    // Double the day, month and year fields written with a single letter
                    StringBuilder builder = new StringBuilder();
                    // Never appended, because run is 0 until a date letter has been seen.
                    char previous = 'w';
                    int run = 0;
                    for (int i = 0; i < pattern.length(); i++) {
                        char ch = pattern.charAt(i);
                        if (ch != 'm' && ch != 'M' && ch != 'd' && ch != 'D' && ch != 'y' && ch != 'Y') {
                            if (run == 1) {
                                builder.append(previous);
                            }
                            run = 0;
                        } else {
                            run++;
                        }
                        builder.append(ch);
                        previous = ch;
                    }
                    // Handles a pattern that ends in a single date letter, which no later
                    // character would close.
                    if (run == 1) {
                        builder.append(previous);
                    }
                    pattern = builder.toString();
                }

                // Widens a two-digit year: "MM/dd/yy" becomes "MM/dd/yyyy". A pattern that already
                // has "yyyy" is left alone.
                if (!pattern.contains("yyyy")) {
                    pattern = pattern.replace("yy", "yyyy");
                }

                String format = forceFormat ? "" : " HH:mm:ss";

                return new SimpleDateFormat(pattern + format, getFormatLocale());
            }

        } catch (Throwable e) {
            // default
        }

        // Reached when the locale's format is not a SimpleDateFormat or building it threw.
        String format = forceFormat ? "yyyy/MM/dd" : "yyyy/MM/dd HH:mm:ss";
        return new SimpleDateFormat(format, getFormatLocale());
    }

    /**
     * Date plus time in the allowSeconds style, then the relative age on a second line.
     */
    public static String formatDateDetailed(long time) {
        String timeString = formatRelativeAge(time);
        return formatDate(time, true, true) + (!StringUtils2.isEmpty(timeString) ? StringHelper.concatTwo("\n", timeString) : "");
    }

    /**
     * Synchronized, so only one Resources object is built per locale. On platforms with locale
     * config support it builds a separate configuration context from a copy of the configuration.
     * Otherwise it sets the locale on the app's own configuration in place.
     */
    public static synchronized Resources getResources() {
        if (appResources != null) return appResources;

        Resources resources = AppContext.context.getResources();
        // A null here is passed to the callers, which treat it as "no resources".
        if (resources == null) return null;

        try {
            Configuration config = resources.getConfiguration();
            if (FeatureFlags.isLocaleConfigSupported()) {
                Configuration systemConfig = new Configuration(config);
                systemConfig.setLocale(currentLocale);
                Context systemContext = AppContext.context.createConfigurationContext(systemConfig);
                resources = appResources = systemContext.getResources();
            } else {
                config.locale = currentLocale;
                resources.updateConfiguration(config, null);
                appResources = resources;
            }
        } catch (Throwable e) {
            // On failure the unmodified resources are cached, so later calls don't retry and keep
            // the original language.
            AppLog.errorFormat("ResHelper", "LOCALE2", StringUtils2.throwableToString(e));
            appResources = resources;
        }

        return resources;
    }

    /**
     * Aligns the JVM default locale with the chosen one (English when none is set). The comparison
     * uses isSameLocale's case-insensitive string match.
     */
    public static void restoreDefaultLocale() {
        Locale locale = currentLocale != null ? currentLocale : englishLocale;
        try {
            if (!isSameLocale(Locale.getDefault(), locale)) Locale.setDefault(locale);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The locale argument only decides whether the downloaded file is tried; that file is always
     * the one for currentLocale. Ids of 0 or below give null.
     */
    public static String getFormatted(int id, Locale locale, Object... args) {
        if (id <= 0) return null;
        // With no arguments the text is returned unformatted, so a '%' in it is not treated as a
        // format specifier.
        if (args != null && args.length == 0) {
            args = null;
        }

        // Non-English: look the entry name up in the locale file. A null or a throw falls through
        // to the packaged string.
        if (locale != null && !isSameLocale(englishLocale, locale)) {
            try {
                String name = getResourceName(id);
                String string = getFileString(name, args);
                if (string != null) return string;
            } catch (Throwable ignored) {
            }
        }

        try {
            // Missing resources or a failed lookup or format give "" rather than null.
            return getResources() == null ? "" : args != null ? getResources().getString(id, args) : getResources().getString(id);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Tries the locale's arrays.xml by entry name, then the packaged array. The entry name is the
     * part after the last '/', so "pkg:array/days_long" gives "days_long". Errors from the final
     * packaged lookup reach the caller.
     */
    public static String[] getStringArray(int id) {
        if (id <= 0) return null;
        Resources resources = getResources();
        if (resources == null) return null;

        if (!isSameLocale(currentLocale, englishLocale)) {
            try {
                String name = resources.getResourceName(id);
                name = name.substring(name.lastIndexOf("/") + 1);
                String[] response = findStringArray(name);
                if (response != null) return response;
            } catch (Throwable ignored) {
            }
        }

        return resources.getStringArray(id);
    }

    /**
     * Returns null without reading if an array parse is already in progress. The stream is closed
     * in every case. If parsing fails partway, the map filled so far is still returned.
     */
    public static synchronized ConcurrentHashMap parseStringArrays(InputStream in) {
        ConcurrentHashMap<String, String[]> arrays = null;
        try {
            if (arraysLoading) {
                return null;
            }
            arraysLoading = true;
            arrays = new ConcurrentHashMap<>();

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            List<String> item = null;
            String name = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Each string-array start tag begins a new list under its name attribute.
                if (eventType == XmlPullParser.START_TAG && "string-array".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "name");
                    item = new ArrayList<>();
                } else if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // nextText reads the item's text and leaves the parser on its end tag; items
                    // found outside any array are dropped.
                    String text = StringUtils2.unescapeString(parser.nextText());
                    if (item != null) {
                        item.add(text);
                    }
                } else if (eventType == XmlPullParser.END_TAG && "string-array".equals(parser.getName())) {
                    if (name != null) {
                        // Stored when the array closes, so an array left unclosed by a parse error
                        // is not kept.
                        arrays.put(name, item.toArray(new String[0]));
                    }
                }

                eventType = parser.next();
            }
        } catch (Throwable e) {
            AppLog.errorTagged("ResHelper", StringUtils2.throwableToString(e));
        } finally {
            ByteUtils2.closeStream(in);
            arraysLoading = false;
        }

        return arrays;
    }

    /**
     * On the first call for a locale, loads the plural rules and plurals.xml together. If the file
     * is missing, the map stays null and the load is tried again on the next call. Null means "use
     * the packaged plural".
     */
    public static String getPluralFromFile(int count, String name) {
        if (StringUtils2.isEmpty(name)) return null;
        if (plurals == null) {
            pluralRules = LocaleUtils.forLocale(currentLocale);
            File file = new File(StringUtils2.joinPath(ShareUtils.getFilesFile("locales").getPath(), "values-" + localeToQualifier(currentLocale) + "/plurals.xml"));
            if (file.exists() && !pluralsLoading) {
                try {
                    plurals = parsePlurals(new FileInputStream(file));
                } catch (Throwable ignored) {
                }
            }
        }
        if (plurals != null) {
            try {
                // An unknown name gives a null map, and selectPlural returns null for it.
                return selectPlural((Map<String, String>) plurals.get(name), count);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Picks the pattern for count and formats it with count as the only argument: a pattern "%d
     * files" with count 3 gives "3 files". It needs pluralRules, which getPluralFromFile sets.
     */
    public static String selectPlural(Map<String, String> pluralsMap, int count) {
        if (pluralsMap != null) {
            // A "zero" entry is used for 0 even in languages whose rules have no zero category.
            if (count == 0) {
                String zero = pluralsMap.get("zero");
                if (zero != null) return zero;

            }
            long quantity = count;
            String pluralTag = LocaleUtils.quantityName(pluralRules.quantityOf(quantity, quantity));
            String pattern = pluralsMap.get(pluralTag);
            // Only "many" falls back to "other"; any other missing category returns null, so the
            // caller uses the packaged plural.
            if (pattern == null && "many".equals(pluralTag)) {
                pattern = pluralsMap.get("other");
            }
            if (pattern != null) {
                return String.format(currentLocale, pattern, count);
            }
        }
        return null;
    }

    /**
     * Loads strings.xml for currentLocale on first use; a pt_BR locale reads
     * "values-pt-rBR/strings.xml". A missing name makes get return null, and toString then throws,
     * which is caught and returned as null.
     */
    public static String getFileString(String name, Object... args) {
        if (strings == null) {
            File file = new File(StringUtils2.joinPath(ShareUtils.getFilesFile("locales").getPath(), "values-" + localeToQualifier(currentLocale) + "/strings.xml"));
            if (file.exists()) {
                if (!stringsLoading) {
                    try {
                        strings = parseStrings(new FileInputStream(file));
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        if (strings != null) {
            try {
                return args != null ? String.format(currentLocale, strings.get(name).toString(), args) : strings.get(name).toString();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Same guard, stream closing and partial-result behavior as parseStringArrays. Only string
     * elements are read, keyed by their name attribute.
     */
    public static synchronized ConcurrentHashMap parseStrings(InputStream in) {
        ConcurrentHashMap<String, String> strings = null;
        try {
            if (stringsLoading) {
                return null;
            }
            stringsLoading = true;
            strings = new ConcurrentHashMap<>();

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    // nextText throws if the string holds child tags; the catch then ends the
                    // parse and keeps the entries read so far.
                    String word = StringUtils2.unescapeString(parser.nextText());
                    if (name != null) {
                        strings.put(name, word);
                    }
                }

                eventType = parser.next();
            }
        } catch (Throwable e) {
            AppLog.errorTagged("ResHelper", StringUtils2.throwableToString(e));
        } finally {
            ByteUtils2.closeStream(in);
            stringsLoading = false;
        }

        return strings;
    }

    /**
     * Builds plural name to (quantity attribute, for example "one" or "other") to unescaped
     * pattern. The guard and partial-result behavior match the other parsers.
     */
    public static synchronized ConcurrentHashMap parsePlurals(InputStream in) {
        ConcurrentHashMap<String, Map<String, String>> strings = null;
        try {
            if (pluralsLoading) {
                return null;
            }
            pluralsLoading = true;
            strings = new ConcurrentHashMap<>();

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            Map<String, String> item = null;
            String name = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "plurals".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "name");
                    item = new HashMap<>();
                } else if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String key = parser.getAttributeValue(null, "quantity");
                    String value = StringUtils2.unescapeString(parser.nextText());
                    if (item != null) {
                        item.put(key, value);
                    }
                } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("plurals")) {
                    if (name != null) {
                        // Stored when the plurals element closes, one map per plural name.
                        strings.put(name, item);
                    }
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            AppLog.errorTagged("ResHelper", StringUtils2.throwableToString(e));
        } finally {
            ByteUtils2.closeStream(in);
            pluralsLoading = false;
        }

        return strings;
    }

    public static String[] getUnits() {
        // Read once per init, since init clears units.
        return units != null ? units : (units = getStringArray(ArrayIds.units));
    }

    /**
     * Maps an operation type code to its "in progress" string and formats it with name. Codes 1–11
     * and 13 are known; 12 and any unknown code give "".
     */
    public static String getProgressMessage(int type, String name) {
        int format = 0;
        switch (type) {
            case 1:
                format = StringResourceIds.copying_x_files;
                break;
            case 2:
                format = StringResourceIds.moving_x_files;
                break;
            case 3:
                format = StringResourceIds.deleting_x_files;
                break;
            case 4:
                format = StringResourceIds.renaming_x_files;
                break;
            case 5:
                format = StringResourceIds.extracting_x_files;
                break;
            case 6:
                format = StringResourceIds.archiving_x_files;
                break;
            case 7:
                format = StringResourceIds.encrypting_x_files;
                break;
            case 8:
                format = StringResourceIds.decrypting_x_files;
                break;
            case 9:
                format = StringResourceIds.backing_up_x_files;
                break;
            case 10:
                format = StringResourceIds.restoring_x_files;
                break;
            case 11:
                format = StringResourceIds.converting_x_files;
                break;
            case 13:
                format = StringResourceIds.signing_x_files;
                break;

        }
        return format != 0 ? getFormatted(format, currentLocale, name) : "";
    }

    /**
     * Same mapping for the finished-operation string, which also knows code 14; unknown codes give
     * "".
     */
    public static String getCopiedMessage(int type, String name) {
        int format = 0;
        switch (type) {
            case 1:
                format = StringResourceIds.copied_x_files;
                break;
            case 2:
                format = StringResourceIds.moved_x_files;
                break;
            case 3:
                format = StringResourceIds.deleted_x_files;
                break;
            case 4:
                format = StringResourceIds.renamed_x_files;
                break;
            case 5:
                format = StringResourceIds.extracted_x_files;
                break;
            case 6:
                format = StringResourceIds.archived_x_files;
                break;
            case 7:
                format = StringResourceIds.encrypted_x_files;
                break;
            case 8:
                format = StringResourceIds.decrypted_x_files;
                break;
            case 9:
                format = StringResourceIds.backed_up_x_files;
                break;
            case 10:
                format = StringResourceIds.restored_x_files;
                break;
            case 11:
                format = StringResourceIds.converted_x_files;
                break;
            case 13:
                format = StringResourceIds.signed_x_files;
                break;
            case 14:
                format = StringResourceIds.created_x_files;
                break;
        }

        return format != 0 ? getFormatted(format, currentLocale, name) : "";
    }

    public static String getString(int id) {
        // Passes currentLocale, so a non-English locale tries its downloaded strings first.
        return getFormatted(id, currentLocale);
    }

    /**
     * Loads arrays.xml for currentLocale once and returns the named array, or null when either is
     * missing.
     */
    public static String[] findStringArray(String name) {
        if (arrays == null) {
            File file = new File(StringUtils2.joinPath(ShareUtils.getFilesFile("locales").getPath(), "values-" + localeToQualifier(currentLocale) + "/arrays.xml"));
            if (file.exists() & !arraysLoading) {
                try {
                    arrays = parseStringArrays(new FileInputStream(file));
                } catch (Throwable ignored) {
                }
            }
        }
        if (arrays != null) {
            try {
                return (String[]) arrays.get(name);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static String getListSeparator() {
        // Persian uses its own separator character followed by a space; other languages use ", ".
        return isPersian ? "\u060c " : ", ";
    }

    /**
     * For a non-English locale it tries plurals.xml first. The fallback resolves the packaged
     * plural through the English holder's reflective Method, choosing the bag attribute from the
     * plural rules and formatting with count.
     */
    public static String getPlural(int id, int count) {
        Object text = null;
        if (id <= 0) return null;
        if (!isSameLocale(currentLocale, englishLocale)) {
            try {
                String name = getResourceName(id);
                String response = getPluralFromFile(count, name);
                if (response != null) return response;
            } catch (Throwable ignored) {
            }
        }

        // Rebuilds the English holder when it is missing or was created for another locale.
        if (localeResources == null || !isSameLocale(englishLocale, (Locale) localeResources.cache)) {
            try {
                localeResources = new FileOperation(AppContext.context, englishLocale);
            } catch (Exception ignore) {
            }
        }

        FileOperation operation = localeResources;
        Object[] args = {count};
        Locale locale = (Locale) operation.cache;
        Method method = (Method) operation.host;
        LocaleUtils rules = (LocaleUtils) operation.engine;
        Resources resources = (Resources) operation.context;
        if (resources == null) {
            // Without resources no plural can be resolved.
            throw new Resources.NotFoundException();
        }
        // Sets the locale field directly on the holder's configuration before the lookup.
        resources.getConfiguration().locale = locale;
        if (method != null) {
            long quantity = count;
            try {
                // Bag attributes of the plural quantities: 0x01000004 other, 0x01000005 zero,
                // 0x01000006 one, 0x01000007 two, 0x01000008 few, 0x01000009 many
                if (count == 0) {
                    // Count 0 tries the zero quantity first, mirroring selectPlural's "zero"
                    // preference.
                    text = method.invoke(resources.getAssets(), id, 16777221);
                }
                if (text == null) {
                    AssetManager assets = resources.getAssets();
                    int rule = rules.quantityOf(quantity, quantity);
                    // Rule values 1, 2, 4, 8 and 16 select zero, one, two, few and many in turn;
                    // any other value selects other.
                    text = method.invoke(assets, id,
                            rule != 1
                            ? rule != 2 ? rule != 4 ? rule != 8 ? rule != 16 ? 16777220 : 16777225 : 16777224 : 16777223
                            : 16777222 : 16777221);
                }
                // The other quantity is the last resort before failing.
                if (text == null) {
                    text = method.invoke(resources.getAssets(), id, 16777220);
                }
            } catch (IllegalArgumentException e) {
                // Reflection failures are rethrown as Resources.NotFoundException, the same type
                // callers get for a missing plural.
                throw new Resources.NotFoundException(e.getMessage());
            } catch (IllegalAccessException e) {
                throw new Resources.NotFoundException(e.getMessage());
            } catch (InvocationTargetException e) {
                throw new Resources.NotFoundException(e.getMessage());
            }
            if (text == null) {
                throw new Resources.NotFoundException("Plural resource ID #0x" + Integer.toHexString(id) + " quantity="
                        + count + " item=" + LocaleUtils.quantityName(rules.quantityOf(quantity, quantity)));
            }
            return String.format(locale, text.toString(), args);
        }
        // With no reflective method, the missing plural is reported and null is returned.
        ErrorHelper.reportMissing();
        return null;
    }

    /**
     * Returns the entry name after the last '/'. It returns "" for ids of 0 or below, for missing
     * resources and on any lookup error.
     */
    public static String getResourceName(int id) {
        if (id > 0) {
            try {
                Resources resources = getResources();
                if (resources != null) {
                    String name = resources.getResourceName(id);
                    if (!StringUtils2.isEmpty(name)) {
                        return name.substring(name.lastIndexOf("/") + 1);
                    }
                }
            } catch (Throwable e) {
                AppLog.logFormat("ResHelper", "NO_RES_NAME", id + " > " + StringUtils2.throwableToString(e));
                return "";
            }
        }
        return "";
    }

    public static String formatTime(long ms) {
        return utcTimeFormat.format(ms);
    }

    /**
     * Deletes the locale's "values-<tag>" folder, or failing that a bare "<tag>" folder, and
     * announces the removal. Returns true on the first deletion that succeeds.
     */
    public static boolean removeLocaleFiles(String localeTag) {
        File file = getLocaleDir(localeTag);
        if (RootFileOperations.getInstance().deleteRecursive(file.getPath(), file.isDirectory(), false)) {
            FileInfo info = SdStorage.getFileInfo(file);
            HubUtils.notifyRemoved(info, info.directory);
            return true;
        }


        file = new File(ShareUtils.getFilesFile("locales"), localeTag);
        if (RootFileOperations.getInstance().deleteRecursive(file.getPath(), file.isDirectory(), false)) {
            FileInfo info = SdStorage.getFileInfo(file);
            HubUtils.notifyRemoved(info, info.directory);
            return true;
        }

        return false;
    }

    /**
     * Android-style folder name: the tag "pt-rBR" gives "values-pt-rBR" under the locales folder.
     */
    public static File getLocaleDir(String localeTag) {
        return new File(ShareUtils.getFilesFile("locales"), "values-" + localeTag);
    }

    /**
     * Relative age as a plural phrase. Timestamps at or below 18,000,000 ms (five hours after the
     * epoch) count as unset and give "", as do future times.
     */
    public static String formatRelativeAge(long modified) {
        if (modified <= 18000000L) return "";

        long diffmin = (System.currentTimeMillis() - modified) / 1000 / 60;
        if (diffmin < 0) return "";
        if (diffmin < 1) return getPlural(PluralIds.less_than_one_minute, 0);
        // 90 minutes is not under 60, so it reaches the hours branch with 90 / 60 = 1.
        if (diffmin < 60) return getPlural(PluralIds.num_minutes_ago, (int) diffmin);
        if (diffmin < 24 * 60) return getPlural(PluralIds.num_hours_ago, (int) (diffmin / 60));
        if (diffmin < 7 * 24 * 60) {
            return getPlural(PluralIds.num_days_ago, (int) (diffmin / 24 / 60));
        }
        if (diffmin < 30 * 24 * 60) {
            // Weeks cover 7 to 29 days: 10 days is 14400 minutes, which gives 1 week.
            return getPlural(PluralIds.num_weeks_ago, (int) (diffmin / 24 / 60 / 7));
        }
        if (diffmin < 365 * 24 * 60) {
            // Months are counted as 30 days: 200 days is 288000 minutes, and 288000 / 1440 / 30 =
            // 6.
            return getPlural(PluralIds.num_months_ago, (int) (diffmin / 24 / 60 / 30));
        }
        return getPlural(PluralIds.num_years_ago, (int) (diffmin / 24 / 60 / 365));
    }

    /**
     * Shows a date, optionally with time, by these rules in order: empty-date text; Jalali date;
     * user's preferred format; the locale's full formats when allowSeconds is set; otherwise a
     * relative phrase for recent times and month/day text for older ones.
     */
    public static String formatDate(long modified, boolean allowSeconds, boolean time) {
        if (modified <= 0) return getString(StringResourceIds.empty_date);

        JalaliDate jalali = null;
        if (isPersian) {
            jalali = new JalaliDate(modified);
        }

        // Persian calendar
        String datetime = null;
        // With allowSeconds or a preferred format, Persian always shows the plain Jalali date and
        // skips the relative phrases.
        if (jalali != null && (allowSeconds || AppImpl.preferences.getPreferredDateFormat() != null)) {
            return jalali.formatDate() + (time ? " " + formatTimeOnly(modified) : "");
        }

        // check preferred
        if (AppImpl.preferences.getPreferredDateFormat() != null) {
            try {
                datetime = AppImpl.preferences.getPreferredDateFormat().format(modified);
                // With time requested, the preferred format's output is returned whole.
                if (time) {
                    return datetime;
                }
                // Cuts the time part, from the space before the last ':': "D 14:20:05" becomes
                // "D". Output with no ':' is returned unchanged.
                int x = datetime.lastIndexOf(':');
                if (x > 0) {
                    x = datetime.lastIndexOf(' ', x - 1);
                    if (x > 0) {
                        return datetime.substring(0, x);
                    }
                }
                return datetime;
            } catch (Throwable e) {
                // A failing preferred format is logged, and the locale-based rules below take
                // over.
                AppLog.errorTagged("ResHelper", StringUtils2.throwableToString(e) + " datetime:" + datetime + " " + time);
            }
        }

        // allowSeconds means an absolute date: medium date with short time, or the date alone.
        if (allowSeconds) {
            if (time) {
                if (dateTimeFormat == null) {
                    dateTimeFormat = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM,
                            java.text.DateFormat.SHORT, getFormatLocale());
                }
                return dateTimeFormat.format(modified);
            } else {
                return formatDateOnly(modified, false);
            }
        }

        // Create a calendar object that will convert the date and time value in milliseconds to date.

        Calendar mCalendar = Calendar.getInstance(currentLocale);
        mCalendar.setTimeInMillis(modified);
        JalaliDate jalaliYear;
        Calendar calendarNow = Calendar.getInstance(currentLocale);
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        long diffmin = (calendarNow.getTimeInMillis() - modified) / 1000 / 60;
        // Future timestamps show the plain date instead of a relative phrase.
        if (diffmin < 0) return jalali != null ? jalali.formatDate() : formatDateOnly(modified, false);
        if (diffmin < 1) return getPlural(PluralIds.less_than_one_minute, 0);
        if (diffmin < 60) return getPlural(PluralIds.num_minutes_ago, (int) diffmin);
        if (diffmin < 24 * 60) {
            // Under a day: the hours phrase, plus the clock time when time is requested.
            return getPlural(PluralIds.num_hours_ago, (int) (diffmin / 60)) + (time ? getListSeparator() + formatTimeOnly(modified) : "");
        }

        // Int year
        int year = -1;
        if (jalali != null) {
            year = jalali.year;
            jalaliYear = new JalaliDate(calendarNow.getTimeInMillis());
        } else {
            year = mCalendar.get(Calendar.YEAR);
            jalaliYear = null;
        }
        // The year is added only when it differs from the current year, compared within the same
        // calendar: Jalali against Jalali, Gregorian against Gregorian.
        String yearDif = year != (jalali == null ? calendarNow.get(Calendar.YEAR) : jalaliYear.year) ? formatInt(year) : "";

        // Under a week: the weekday name, plus the time when requested.
        if (diffmin < 7 * 24 * 60) {
            if (daysLong == null) daysLong = getStringArray(ArrayIds.days_long);
            return daysLong[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + "" + (time ?
                    getListSeparator() + formatTimeOnly(modified) : "");
        }

        // From 7 days on, all three remaining ranges use formatDateFull.
        if (diffmin < 30 * 24 * 60) {
            return formatDateFull(mCalendar, jalali, modified, yearDif, time);
        }

        if (diffmin < 365 * 24 * 60) {
            return formatDateFull(mCalendar, jalali, modified, yearDif, time);
        }

        return formatDateFull(mCalendar, jalali, modified, yearDif, time);
    }

    /**
     * Jalali text is day then month; Gregorian text is month then day. The year and time are each
     * added after the list separator when present.
     */
    public static String formatDateFull(Calendar mCalendar, JalaliDate jalali, long modified, String yearDif, boolean time) {
        if (jalali != null) {
            return formatInt(jalali.day) + " " + (monthsShort != null ? monthsShort : (monthsShort = getStringArray(ArrayIds.months_short)))[jalali.month - 1] + "" + (yearDif.length() > 0 ? getListSeparator() + yearDif : "") + (time ?
                    getListSeparator() + formatTimeOnly(modified) : "");
        } else {
            return (monthsShort == null ? (monthsShort = getStringArray(ArrayIds.months_short)) : monthsShort)[mCalendar.get(Calendar.MONTH)] +
                    " " + formatInt(mCalendar.get(Calendar.DAY_OF_MONTH)) + "" + (yearDif.length() > 0 ? getListSeparator() + yearDif : "") + (time ?
                    getListSeparator() + formatTimeOnly(modified) : "");
        }
    }

    /**
     * When preferred is set and a preferred format exists, its output is used with the time part
     * cut as in formatDate. Otherwise the locale's medium date is used.
     */
    public static String formatDateOnly(long time, boolean preferred) {
        // check preferred
        String datetime = "";
        if (preferred && AppImpl.preferences.getPreferredDateFormat() != null) {
            datetime = AppImpl.preferences.getPreferredDateFormat().format(time);
            int x = datetime.lastIndexOf(':');
            if (x > 0) {
                x = datetime.lastIndexOf(' ', x - 1);
                if (x > 0) {
                    datetime = datetime.substring(0, x);
                }
            }
        }

        if (StringUtils2.isEmpty(datetime)) {
            if (dateOnlyFormat == null) {
                dateOnlyFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, getFormatLocale());
            }
            datetime = dateOnlyFormat.format(time);
        }

        // In Persian, two fixed words in the output are replaced by shorter forms.
        return isPersian ? datetime.replace("\u0642\u0628\u0644\u200c\u0627\u0632\u0638\u0647\u0631", "\u067e\u06cc\u0634.\u0646")
                .replace("\u0628\u0639\u062f\u0627\u0632\u0638\u0647\u0631", "\u067e\u0633.\u0646") : datetime;
    }

    /**
     * Grouping is turned off on the shared format, so 12345 prints without separators, in the
     * locale's digits.
     */
    public static String formatInt(int size) {
        getNumberFormat().setGroupingUsed(false);
        return getNumberFormat().format(size);
    }

    public static String formatLong(long size, boolean groupingUsed) {
        getNumberFormat().setGroupingUsed(groupingUsed);
        return getNumberFormat().format(size);
    }

    /**
     * Elapsed time as [HH:]MM:SS: 3,725,000 ms gives 3725 s, which is 1 h, 2 min, 5 s, printed
     * "01:02:05". Under an hour it prints "02:05". Hours of 100 or more print in full.
     */
    public static String formatClock(long ms) {
        final long CLOCK_HOUR = 3600; // 60 * 60

        final long CLOCK_MINUTE = 60;

        long seconds = ms / 1000;
        final long hours = seconds / CLOCK_HOUR;
        seconds -= hours * CLOCK_HOUR;
        final long minutes = seconds / CLOCK_MINUTE;
        seconds -= minutes * CLOCK_MINUTE;

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            if (hours < 10) {
                sb.append('0');
            }
            sb.append(hours);
            sb.append(":");
        }
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        sb.append(":");
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * Each ASCII or other digit character is formatted alone through the locale's NumberFormat, so
     * digits take the locale's glyphs while other characters stay unchanged. English leaves the
     * text untouched.
     */
    public static String localizeDigits(String temp) {
        if (!StringUtils2.isEmpty(temp) && !"en".equalsIgnoreCase(currentLocale.getLanguage())) {
            getNumberFormat().setGroupingUsed(true);
            StringBuilder sb = new StringBuilder();
            for (char ch : temp.toCharArray()) {
                String st = ch + "";
                sb.append(TextUtils.isDigitsOnly(st) ? getNumberFormat().format(Integer.parseInt(st)) : st);
            }
            temp = sb.toString();
        }
        return temp;
    }

    /**
     * With English chosen, dates follow the device's locale; any other choice uses that locale.
     */
    public static Locale getFormatLocale() {
        return !isSameLocale(currentLocale, englishLocale) ? currentLocale : systemLocale;
    }

    /**
     * Returns {name in its own language, name in English}, capitalized; "fa" gets a fixed pair.
     * The default locale is reset before and after the display names are read.
     */
    public static String[] getLocaleNames(Locale locale) {
        if (locale.getLanguage().equals("fa")) {
            return new String[]{"\u067e\u0627\u0631\u0633\u06cc", "Persian"};
        }
        try {
            restoreDefaultLocale();
            return new String[]{StringUtils2.capitalizeWords(locale.getDisplayName(locale)), StringUtils2.capitalizeWords(locale.getDisplayName(englishLocale))};
        } finally {
            restoreDefaultLocale();
        }
    }

    public static NumberFormat getNumberFormat() {
        return numberFormat != null ? numberFormat : (numberFormat = NumberFormat.getInstance(currentLocale));
    }

    /**
     * Read once per init.
     */
    public static String getDirSign() {
        return dirSign != null ? dirSign : (dirSign = getString(StringResourceIds.dir_sign));
    }

    /**
     * Pushes currentLocale (English when none is set) into the app Resources configuration; it
     * does nothing when that locale is already set. Errors are logged, not thrown.
     */
    public static void applyLocale() {
        restoreDefaultLocale();
        Resources res = AppContext.context.getResources();
        if (res == null) return;

        Configuration config = res.getConfiguration();

        Locale locale = currentLocale != null ? currentLocale : englishLocale;
        if (config == null || isSameLocale(config.locale, locale)) return;

        try {
            if (FeatureFlags.isLocaleConfigSupported()) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }

            // Where a configuration context is preferred, updateConfiguration runs only if
            // creating that context throws.
            if (FeatureFlags.isConfigContextPreferred()) {
                try {
                    AppContext.context.createConfigurationContext(config);
                } catch (Throwable e) {
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            } else {
                res.updateConfiguration(config, res.getDisplayMetrics());
            }

            // Aligns the JVM default with the chosen locale again after the configuration update.
            restoreDefaultLocale();
        } catch (Throwable e) {
            AppLog.errorFormat("ResHelper", "LOCALE", StringUtils2.throwableToString(e));
        }
    }

    /**
     * Compares by toString, ignoring case: "en_US" matches "en_us", and two nulls match because
     * both become "null".
     */
    public static boolean isSameLocale(Locale locale1, Locale locale2) {
        return ("" + locale1).equalsIgnoreCase("" + locale2);
    }

    /**
     * Switches the language. It drops the cached Resources and the three parsed maps, so the next
     * lookup reads the new locale folder. It then sets the Persian and RTL flags and applies the
     * configuration. Cached formatters and arrays are kept; init clears those.
     */
    public static synchronized void setLocale(String locale) {
        currentLocale = parseLocale(locale);
        localeTag = currentLocale.getLanguage() + (StringUtils2.isEmpty(currentLocale.getCountry()) ? "" : "_" + currentLocale.getCountry());

        appResources = null;
        strings = null;
        plurals = null;
        arrays = null;

        String lang = currentLocale.getLanguage();

        // An empty language counts as "en" for the flags.
        lang = StringUtils2.isEmpty(lang) ? "en" : lang.toLowerCase(Locale.ROOT);

        isPersian = lang.equals("fa");
        isRtl = isRtlLanguage(lang);
        applyLocale();
    }

    public static boolean isRtlLanguage(String lang) {
        // Both "iw" and "he" are listed because Java locales may report Hebrew under the older
        // code "iw".
        return lang.equalsIgnoreCase("fa") || lang.equalsIgnoreCase("ar") || lang.equalsIgnoreCase("iw") ||
                lang.equalsIgnoreCase("ps") || lang.equalsIgnoreCase("ur") || lang.equalsIgnoreCase("ku") || lang.equalsIgnoreCase("he");
    }

    /**
     * Android resource qualifier: a pt/BR locale gives "pt-rBR", a language-only locale gives
     * "pt", and null gives "null".
     */
    public static String localeToQualifier(Locale locale) {
        if (locale == null) return "null";
        String lang = locale.getLanguage().toLowerCase(Locale.ROOT);
        String country = locale.getCountry();
        if (!StringUtils2.isEmpty(country)) {
            return StringHelper.builderOfPair(lang, "-r").append(country.toUpperCase(Locale.ROOT)).toString();
        } else {
            return lang;
        }
    }

    /**
     * Accepts "xx", "xx_YY"/"xx-YY" (5 chars) and "xx-rYY" (6 chars), with an optional "values-"
     * prefix stripped. "zh-rTW" gives language "zh" and country "TW". Any other length, an empty
     * name or an error gives English.
     */
    public static Locale parseLocale(String localeName) {
        if (StringUtils2.isEmpty(localeName)) return englishLocale;
        Locale locale;
        try {
            if (localeName.length() > 7) {
                if (localeName.startsWith("values-")) {
                    localeName = localeName.substring(7);
                }
            }

            if (localeName.length() >= 2 && localeName.length() <= 6) {
                if (localeName.length() == 2) {
                    locale = new Locale(localeName);
                } else if (localeName.length() == 6) {
                    locale = new Locale(localeName.substring(0, 2), localeName.substring(4));
                } else if (localeName.length() == 5) {
                    locale = new Locale(localeName.substring(0, 2), localeName.substring(3));
                } else {
                    locale = englishLocale;
                }
            } else {
                locale = englishLocale;
            }

            return locale;
        } catch (Throwable e) {
            AppLog.errorTagged("ResHelper", StringUtils2.throwableToString(e));
            return englishLocale;
        }
    }

    /**
     * Builds a menu entry for a locale folder: the native name as title, and the English name with
     * its tag below. English folders and unparsable names get null, because parseLocale maps those
     * to English. The extra array carries the list flag, tag and file.
     */
    public static MenuItem2 createLocaleItem(FileInfo info, Drawable drawable, boolean isList) {
        String localeName = info.getFileName();
        localeName = localeName.replace("values-", "");
        Locale locale = parseLocale(localeName);
        if (locale != null && !isSameLocale(locale, englishLocale)) {
            String[] localeNames = getLocaleNames(locale);
            // The region is shown as "pt-BR" from "pt-rBR". The description line is added only
            // when the folder's locale is the current locale.
            return new MenuItem2(info.id, drawable, localeNames[0],
                    localeNames[1] + " (" + localeName.replace("-r", "-") + ")"
                            + (isSameLocale(locale, currentLocale) ? "\n" + (descriptionCache == null ? (descriptionCache = getString(StringResourceIds.description)) : descriptionCache) : ""), new Object[]{isList, localeName, info});
        }
        return null;
    }

    /**
     * Compact duration. A week or more gives only weeks ("2w"), a day or more only days. Below
     * that it gives hours and minutes, with trailing spaces. Seconds appear only without hours:
     * 3900 s gives "1h 5m ", 3605 s gives "1h ", 65 s gives "1m 5s", and 0 gives "0s".
     */
    public static String formatDuration(long seconds) {
        StringBuilder builder = new StringBuilder();
        final long HOUR = 60 * 60;
        final long DAY = 24 * HOUR;
        final long days = seconds / DAY;
        final long hours = seconds / HOUR;
        final long weeks = days / 7;
        if (weeks > 0) {
            return builder.append(formatLong(weeks, false)).append("w")
                    .toString();
        } else if (days > 0) {
            return builder.append(formatLong(days, false)).append("d")
                    .toString();
        }
        seconds -= hours * HOUR;
        final long minutes = seconds / 60;
        seconds -= minutes * 60;
        if (hours > 0) {
            builder.append(formatLong(hours, false));
            builder.append("h ");
        }
        if (minutes > 0) {
            builder.append(formatLong(minutes, false));
            builder.append("m ");
        }
        if (hours == 0 && seconds > 0 || hours == 0 && minutes == 0) {
            builder.append(formatLong(seconds, false));
            builder.append("s");
        }
        return builder.toString();
    }

    /**
     * Uses currentLocale rather than getFormatLocale, and the shared number format, so the time's
     * digits follow the chosen language.
     */
    public static String formatTimeOnly(long modified) {
        if (timeFormat == null) {
            timeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, currentLocale);
            timeFormat.setNumberFormat(getNumberFormat());
        }
        String time = timeFormat.format(modified);
        return isPersian ? time.replace("\u0642\u0628\u0644\u200c\u0627\u0632\u0638\u0647\u0631", "\u067e\u06cc\u0634.\u0646")
                .replace("\u0628\u0639\u062f\u0627\u0632\u0638\u0647\u0631", "\u067e\u0633.\u0646") : time;
    }

    /**
     * Same per-digit localizing as localizeDigits, but with the caller's format, whose grouping
     * flag is left switched on.
     */
    public static String localizeDigitsWith(String tmpDate, NumberFormat nf) {
        if (!StringUtils2.isEmpty(tmpDate) && !"en".equalsIgnoreCase(currentLocale.getLanguage())) {
            nf.setGroupingUsed(true);
            StringBuilder sb = new StringBuilder();
            for (char ch : tmpDate.toCharArray()) {
                String st = ch + "";
                sb.append(TextUtils.isDigitsOnly(st) ? nf.format(Integer.parseInt(st)) : st);
            }
            tmpDate = sb.toString();
        }
        return tmpDate;
    }

    /**
     * x counts files and y counts folders. Null gives the no-item text, and a negative count gives
     * "". Compact form is "folders/files": x=3, y=2 gives "2/3". Otherwise it joins the folder and
     * file plurals with the list separator, skipping a zero count.
     */
    public static String formatItemCount(Point counts, boolean compact) {
        if (counts == null) {
            return getString(StringResourceIds.no_item);
        }

        if (counts.x < 0 || counts.y < 0) {
            return "";
        }

        if (counts.x > 0 && counts.y > 0) {
            if (compact) {
                return counts.y + "/" + counts.x;
            }
            return getPlural(PluralIds.num_folders, counts.y) + getListSeparator() + getPlural(PluralIds.num_files, counts.x);
        }

        if (counts.x > 0) {
            if (compact) {
                return counts.y + "/" + counts.x;
            }
            return getPlural(PluralIds.num_files, counts.x);
        }

        if (counts.y > 0) {
            if (compact) {
                return counts.y + "/" + counts.x;
            }
            return getPlural(PluralIds.num_folders, counts.y);
        }

        return getString(StringResourceIds.no_item);
    }

    /** The date and time format of the chosen locale (medium date, short time), built once. */
    public static DateFormat getDateTimeFormat() {
        if (dateTimeFormat == null)
            dateTimeFormat = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM,
                    java.text.DateFormat.SHORT, getFormatLocale());
        return dateTimeFormat;
    }

    /**
     * The members from here on are alternate names that pass straight through to the methods
     * above.
     */
    public static DateFormat dateTimeFormat() { return getDateTimeFormat(); }

    /**
     * The locale argument only decides whether currentLocale's downloaded strings are tried first.
     */
    public static String formatString(int id, Locale locale, Object... args) { return getFormatted(id, locale, args); }

    public static String getString(int id, Locale locale, Object... args) { return getFormatted(id, locale, args); }
    public static String format(int id, Locale locale, Object... args) { return getFormatted(id, locale, args); }
    public static String formatString(int id, Object... args) { return getFormatted(id, currentLocale, args); }
    public static String resolve(int id) { return getString(id); }
    public static String[] getSizeUnits() { return getUnits(); }
    public static boolean isRtlLayout() { return isRtlActive(); }
    public static boolean isRtl() { return isRtlActive(); }
    public static boolean isRightToLeft() { return isRtlActive(); }
    public static String formatNumber(int value) { return formatInt(value); }
    public static String formatNumber(String text, NumberFormat nf) { return localizeDigitsWith(text, nf); }
    public static String formatCount(Point counts, boolean compact) { return formatItemCount(counts, compact); }

    public static String formatCount(long count, boolean groupingUsed) { return formatLong(count, groupingUsed); }
    public static SimpleDateFormat createDateFormat(boolean dateTimeStyle, boolean forceFormat) { return buildDateFormat(dateTimeStyle, forceFormat); }
    public static String getText(int id) { return getString(id); }
    public static String getLabel(int id) { return getString(id); }
    public static String getErrorText(int id) { return getString(id); }
    public static String getRawName(int id) { return getResourceName(id); }
    public static String getQuantityString(int id, int count) { return getPlural(id, count); }
    public static String formatTitle(int type, String name) { return getProgressMessage(type, name); }
    public static String formatOperation(int type, String name) { return getCopiedMessage(type, name); }
    public static String formatPeriod(long time) { return formatRecentDate(time); }
    public static String toDisplayText(String text) { return localizeDigits(text); }
    public static SimpleDateFormat getDateFormat(boolean dateTimeStyle, boolean forceFormat) { return buildDateFormat(dateTimeStyle, forceFormat); }
    /**
     * Goes through setLocale only, so formatters, arrays and media labels built earlier stay in
     * the previous locale until init runs.
     */
    public static void applyLocaleTag(String localeTag) { setLocale(localeTag); }
    /** Sets up the locale the app starts with; the same as init. */
    public static void setTask(String localeTag) { init(localeTag); }
    /**
     * Re-applies the current locale to the configuration without clearing any cache.
     */
    public static void refresh() { applyLocale(); }
    /** The locale's default date and time format (two-digit fields, four-digit year, 24-hour time). */
    public static SimpleDateFormat getDefaultDateFormat() { return buildDateFormat(false, false); }
    public static SimpleDateFormat defaultDateFormat() { return getDefaultDateFormat(); }
}
