package libs;

import java.util.Map;

/**
 * Small helpers shared by unrelated callers.
 */
public abstract class MiscUtils {

    /** Appends the string with that resource id and then the separator; returns the builder's text. */
    public static String appendResource(int resId, String separator, StringBuilder builder) {
        builder.append(ResHelper.getString(resId));
        builder.append(separator);
        return builder.toString();
    }

    /** Puts two tag descriptions into the map, each under its tag number. */
    @SuppressWarnings("unchecked")
    public static void putPair(int firstKey, Map map, String firstValue, int secondKey, String secondValue) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }
}
