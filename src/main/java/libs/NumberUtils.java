package libs;

/** Number parsing for the network scanners. */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** The whole number text holds, or def when it holds none; see AppContext.parseInt. */
    public static int toInt(int def, String text) {
        return AppContext.parseInt(def, text);
    }
}
