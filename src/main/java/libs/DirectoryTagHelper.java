package libs;

import java.util.HashMap;

/**
 * Small shared helpers: filling tag-name tables two entries at a time, joining strings and turning
 * stored enum codes (1-based, 0 meaning none) into ordinals.
 */
public final class DirectoryTagHelper {

    private DirectoryTagHelper() {
    }

    /**
     * Puts two tag names into a table: tag1 names name1 and tag2 names name2.
     */
    @SuppressWarnings("unchecked")
    public static void putTagNames(int tag1, HashMap map, String name1, int tag2, String name2) {
        map.put(tag1, name1);
        map.put(tag2, name2);
    }

    /** Same as {@link #putTagNames}. */
    public static void addTags(int tag1, HashMap map, String name1, int tag2, String name2) {
        putTagNames(tag1, map, name1, tag2, name2);
    }

    /** Same as {@link #putTagNames}. */
    public static void putPair(int tag1, HashMap map, String name1, int tag2, String name2) {
        putTagNames(tag1, map, name1, tag2, name2);
    }

    /**
     * Joins three strings in order.
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends the item's title and then the suffix to the builder, and returns the builder's text.
     */
    public static String buildItemString(ListItem item, StringBuilder sb, String suffix) {
        sb.append(item.getTitle());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Ordinal of an enum value stored as its 1-based code: code 1 is ordinal 0.
     */
    public static int toOrdinal(int code) {
        return code - 1;
    }

    /** Same as {@link #toOrdinal}. */
    public static int toIndex(int code) {
        return toOrdinal(code);
    }
}
