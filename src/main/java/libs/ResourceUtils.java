package libs;

/** String look-ups of the Send Anywhere screen in the app's chosen language. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The text of a string resource; see {@link ResHelper#getString(int)}. */
    public static String getString(int id) {
        return ResHelper.getString(id);
    }
}
