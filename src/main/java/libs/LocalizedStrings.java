package libs;

/**
 * The app's strings by resource id, in the app's language.
 */
public final class LocalizedStrings {

    private LocalizedStrings() {
    }

    /** The string with resource id {@code id}. */
    public static String get(int id) {
        return ResHelper.getString(id);
    }
}
