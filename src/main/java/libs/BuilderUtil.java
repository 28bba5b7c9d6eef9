package libs;

import com.fenbemex.activities.BrowseActivity;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;

/**
 * The task progress dialog of the main screen, and static helpers that build short texts in one
 * StringBuilder: three strings joined, a resource string with a suffix, a number between a prefix
 * and a suffix, a menu item's title with a suffix.
 */
public class BuilderUtil extends ProgressDialog {

    /** Compression levels offered by the archive dialog, in the order of its level combo. */
    private static final int[] LEVELS = {0, 1, 3, 5, 7, 9};

    public BuilderUtil(BrowseActivity activity) {
        super(activity);
    }

    /**
     * a, b and c joined, so "`", "my table" and "`" give "`my table`".
     */
    public static java.lang.String concat(java.lang.String a, java.lang.String b, java.lang.String c) {
        return new StringBuilder().append(a).append(b).append(c).toString();
    }

    // Other names of concat.
    public static java.lang.String concat3(java.lang.String a, java.lang.String b, java.lang.String c) { return concat(a, b, c); }
    public static java.lang.String buildString(java.lang.String a, java.lang.String b, java.lang.String c) { return concat(a, b, c); }
    public static java.lang.String join(java.lang.String a, java.lang.String b, java.lang.String c) { return concat(a, b, c); }
    public static java.lang.String joinPath(java.lang.String a, java.lang.String b, java.lang.String c) { return concat(a, b, c); }
    public static java.lang.String joinWith(java.lang.String a, java.lang.String b, java.lang.String c) { return concat(a, b, c); }

    /**
     * A builder that already holds a, b and c, for callers that append more.
     */
    public static StringBuilder builderOf(java.lang.String a, java.lang.String b, java.lang.String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    // Other names of builderOf.
    public static StringBuilder buildMessage(java.lang.String a, java.lang.String b, java.lang.String c) { return builderOf(a, b, c); }
    public static StringBuilder newQueryBuilder(java.lang.String a, java.lang.String b, java.lang.String c) { return builderOf(a, b, c); }

    /**
     * prefix followed by value, so 8 and "invalid parameter - " give "invalid parameter - 8".
     */
    public static java.lang.String buildMessage(java.lang.Object value, java.lang.String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * A builder holding prefix, value and suffix, so 100, "bytes " and "-" hold "bytes 100-".
     */
    public static StringBuilder buildCompareMessage(long value, java.lang.String prefix, java.lang.String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    // Other names of buildCompareMessage.
    public static StringBuilder buildLengthMismatch(long value, java.lang.String prefix, java.lang.String suffix) { return buildCompareMessage(value, prefix, suffix); }
    public static StringBuilder rangeBuilder(long value, java.lang.String prefix, java.lang.String suffix) { return buildCompareMessage(value, prefix, suffix); }
    public static StringBuilder newBuilder(long value, java.lang.String prefix, java.lang.String suffix) { return buildCompareMessage(value, prefix, suffix); }

    /**
     * Appends value and suffix to builder and returns all it holds, so 512 and "m" after "" give
     * "512m".
     */
    public static java.lang.String appendLongValue(StringBuilder builder, long value, java.lang.String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    // Other names of appendLongValue.
    public static java.lang.String appendValue(StringBuilder builder, long value, java.lang.String suffix) { return appendLongValue(builder, value, suffix); }
    public static java.lang.String appendLong(StringBuilder builder, long value, java.lang.String suffix) { return appendLongValue(builder, value, suffix); }
    public static java.lang.String appendWithSeparator(StringBuilder builder, long value, java.lang.String suffix) { return appendLongValue(builder, value, suffix); }
    public static java.lang.String appendTail(StringBuilder builder, long value, java.lang.String suffix) { return appendLongValue(builder, value, suffix); }
    public static java.lang.String append(StringBuilder builder, long value, java.lang.String suffix) { return appendLongValue(builder, value, suffix); }
    public static java.lang.String build(StringBuilder builder, long value, java.lang.String suffix) { return appendLongValue(builder, value, suffix); }
    public static java.lang.String join(StringBuilder builder, long value, java.lang.String suffix) { return appendLongValue(builder, value, suffix); }
    public static java.lang.String buildPath(StringBuilder builder, long value, java.lang.String suffix) { return appendLongValue(builder, value, suffix); }

    /**
     * Appends the string resource resId and suffix to builder and returns all it holds, so a
     * builder filled with "Lock (" and then "Optional" and ")" gives "Lock (Optional)".
     */
    public static java.lang.String appendResourceText(int resId, java.lang.String suffix, StringBuilder builder) {
        return builder.append(ResHelper.getString(resId)).append(suffix).toString();
    }

    // Other names of appendResourceText.
    public static java.lang.String appendRes(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String appendResAndBuild(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String appendTo(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String appendResource(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String appendLabel(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String appendString(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String appendStringTo(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String append(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String build(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String buildResourceText(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String buildOptionalSuffix(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }
    public static java.lang.String buildLabel(int resId, java.lang.String suffix, StringBuilder builder) { return appendResourceText(resId, suffix, builder); }

    /**
     * Appends the item's title and suffix to builder and returns all it holds, so "Find" and "…"
     * give "Find…".
     */
    public static java.lang.String titleWithSuffix(MenuItem2 item, StringBuilder builder, java.lang.String suffix) {
        return builder.append(item.getTitle()).append(suffix).toString();
    }

    // Other names of titleWithSuffix.
    public static java.lang.String appendTitle(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return titleWithSuffix(item, builder, suffix); }
    public static java.lang.String appendEllipsis(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return titleWithSuffix(item, builder, suffix); }
    public static java.lang.String buildTitle(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return titleWithSuffix(item, builder, suffix); }
    public static java.lang.String formatLabel(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return titleWithSuffix(item, builder, suffix); }
    public static java.lang.String getTitle(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return titleWithSuffix(item, builder, suffix); }
    public static java.lang.String buildLabel(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return titleWithSuffix(item, builder, suffix); }
    public static java.lang.String appendItem(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return titleWithSuffix(item, builder, suffix); }
    public static java.lang.String buildMenuLabel(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return titleWithSuffix(item, builder, suffix); }

    /**
     * Appends the error's message to builder and returns all it holds.
     */
    public static java.lang.String appendMessage(Throwable error, StringBuilder builder) {
        return builder.append(error.getMessage()).toString();
    }

    /**
     * Appends value as text ("null" for null) to builder and returns all it holds.
     */
    public static java.lang.String appendCause(java.lang.Object value, StringBuilder builder) {
        return builder.append(value).toString();
    }

    /**
     * Whether ext, lower-cased in locale, is one of the separator-separated entries of list, so
     * "PEM" is found in "jks,pem,der" with ",". The builder receives the searched entry.
     */
    public static boolean containsExtension(java.lang.String ext, Locale locale, StringBuilder builder, java.lang.String separator, java.lang.String list) {
        java.lang.String entry = builder.append(separator).append(ext.toLowerCase(locale)).append(separator).toString();
        return (separator + list + separator).contains(entry);
    }

    // Other name of containsExtension.
    public static boolean matchesFormat(java.lang.String ext, Locale locale, StringBuilder builder, java.lang.String separator, java.lang.String list) { return containsExtension(ext, locale, builder, separator, list); }

    /**
     * Puts two id and name pairs into a table of tag names.
     */
    public static void putPairs(int firstId, HashMap map, java.lang.String firstName, int secondId, java.lang.String secondName) {
        map.put(Integer.valueOf(firstId), firstName);
        map.put(Integer.valueOf(secondId), secondName);
    }

    // Other names of putPairs.
    public static void putTags(int firstId, HashMap map, java.lang.String firstName, int secondId, java.lang.String secondName) { putPairs(firstId, map, firstName, secondId, secondName); }
    public static void putEntries(int firstId, HashMap map, java.lang.String firstName, int secondId, java.lang.String secondName) { putPairs(firstId, map, firstName, secondId, secondName); }
    public static void putNames(int firstId, HashMap map, java.lang.String firstName, int secondId, java.lang.String secondName) { putPairs(firstId, map, firstName, secondId, secondName); }
    public static void putTwo(int firstId, HashMap map, java.lang.String firstName, int secondId, java.lang.String secondName) { putPairs(firstId, map, firstName, secondId, secondName); }
    public static void addTags(int firstId, HashMap map, java.lang.String firstName, int secondId, java.lang.String secondName) { putPairs(firstId, map, firstName, secondId, secondName); }

    /**
     * An enum kept as an int stores its ordinal plus one, leaving 0 for none; this gives the
     * ordinal back, which is also the value written on the wire.
     */
    public static int ordinal(int value) {
        return value - 1;
    }

    // Other names of ordinal.
    public static int toOrdinal(int value) { return ordinal(value); }
    public static int toWireValue(int value) { return ordinal(value); }
    public static int weight(int value) { return ordinal(value); }

    /**
     * The stored values of an enum of count constants kept as ints: 1 to count.
     */
    public static int[] getCodes(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    // Other name of getCodes.
    public static int[] getTagIds(int count) { return getCodes(count); }

    /**
     * The compression level at a position of the level combo: 0, 1, 3, 5, 7 or 9.
     */
    public static int levelAt(int index) {
        return LEVELS[Math.max(0, Math.min(LEVELS.length - 1, index))];
    }

    /**
     * The position of a compression level in the level combo; a level between two offered ones
     * takes the position of the higher one, so 5 gives 3 and 4 gives 3 too.
     */
    public static int levelIndex(int level) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (level <= LEVELS[i]) {
                return i;
            }
        }
        return LEVELS.length - 1;
    }

    /**
     * The names of the levels of the level combo, from store to ultra.
     */
    public static java.lang.String[] levelNames() {
        return new java.lang.String[]{ResHelper.getString(StringResourceIds.level_store), ResHelper.getString(StringResourceIds.level_fastest), ResHelper.getString(StringResourceIds.level_fast), ResHelper.getString(StringResourceIds.level_normal), ResHelper.getString(StringResourceIds.level_maximum), ResHelper.getString(StringResourceIds.level_ultra)};
    }

    /**
     * Whether flag's bits are all set in flags.
     */
    public static boolean isFlagSet(long flags, long flag) {
        return (flags & flag) == flag;
    }

    /**
     * Writes count zero bytes at the buffer's position.
     */
    public static void fill(ByteBuffer buffer, int count) {
        for (int i = 0; i < count; i++) {
            buffer.put((byte) 0);
        }
    }

    /**
     * Moves the buffer's position count bytes on.
     */
    public static void skipBytes(ByteBuffer buffer, int count) {
        buffer.position(buffer.position() + count);
    }

    /**
     * A request to base followed by path, built in builder.
     */
    public static RequestBuilder buildUrlRequest(StringBuilder builder, java.lang.String base, java.lang.String path) {
        return BaseHttp.createRequest(builder.append(base).append(path).toString());
    }

    // Other name of buildUrlRequest.
    public static RequestBuilder appendPath(StringBuilder builder, java.lang.String base, java.lang.String path) { return buildUrlRequest(builder, base, path); }
}
