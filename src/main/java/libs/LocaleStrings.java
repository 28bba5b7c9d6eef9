package libs;

/**
 * Strings in the language the user chose for the app.
 */
public final class LocaleStrings {
    /**
     * The string resource with the given id in the app's current language.
     */
    public static String get(int id) {
        return ResHelper.getString(id);
    }
}
