package libs;

/**
 * The app's package name and the number parsing of the server services; see {@link AppContext}.
 */
public final class App {

    private App() {
    }

    /** The app's package name. */
    public static java.lang.String packageName() {
        return AppContext.packageName();
    }

    /** The app's package name. */
    public static java.lang.String getPackageName() {
        return packageName();
    }

    /** text as a decimal int, or def when it is empty or no number. */
    public static int parseIntOrDefault(java.lang.String text, int def) {
        return AppContext.parseIntOrDefault(def, text);
    }

    /** text as a decimal int, or def when it is empty or no number. */
    public static int parseInt(java.lang.String text, int def) {
        return parseIntOrDefault(text, def);
    }

    /** text as a decimal int, or 0 when it is empty or no number. */
    public static int parseInt(java.lang.String text) {
        return parseIntOrDefault(text, 0);
    }
}
