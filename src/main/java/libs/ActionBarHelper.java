package libs;

/**
 * Text helpers for titles shown in the action bar; each hands on to the fuller helper.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /** Upper-cases the first letter of each word; see {@link StringUtils2#capitalizeWords}. */
    public static String capitalizeWords(String text) {
        return StringUtils2.capitalizeWords(text);
    }

    /** The last name of a path or URL, decoded; see {@link UrlParams#extractName}. */
    public static String extractName(String path) {
        return UrlParams.extractName(path);
    }
}
