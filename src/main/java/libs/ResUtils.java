package libs;

/**
 * String and resource-name look-ups of the server widgets, in the app's chosen language; they
 * hand on to {@link ResHelper}.
 */
public final class ResUtils {

    private ResUtils() {
    }

    /** The text of a string resource. */
    public static String getString(int id) {
        return ResHelper.getString(id);
    }

    /** The text of a string resource formatted with the arguments. */
    public static String getString(int id, Object... args) {
        return ResHelper.getFormatted(id, ResHelper.currentLocale, args);
    }

    /** The entry name of a resource id ("ntf_stop" for R.drawable.ntf_stop). */
    public static String getEntryName(int id) {
        return ResHelper.getResourceName(id);
    }
}
