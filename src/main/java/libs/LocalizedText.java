package libs;

/** The app's strings in the language chosen in the app. */
public final class LocalizedText {

    private LocalizedText() {
    }

    /** The string resource with the id, in the app's language. */
    public static String get(int id) {
        return ResHelper.getString(id);
    }
}
