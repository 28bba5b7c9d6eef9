package libs;

/** Strings of the package details: resource strings and values cleaned for display. */
public final class StringResHelper {

    private StringResHelper() {
    }

    /** The string resource id in the app's language. */
    public static String getString(int id) {
        return ResHelper.getString(id);
    }

    /** text trimmed, with each run of white space made one space. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }
}
