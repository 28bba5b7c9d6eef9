package libs;

/**
 * The string-array resource ids of the date and size texts. Each field holds the id that the
 * app's resources give the array of the same name (LocalizeActivity walks these fields by name),
 * or 0 when the app has no such array, which ResHelper.getStringArray answers with null.
 */
public abstract class ArrayIds {
    /** Weekday names from Sunday, seven entries. */
    public static int days_long = find("days_long");
    /** Short month names from January, twelve entries. */
    public static int months_short = find("months_short");
    /** Size units from bytes upwards. */
    public static int units = find("units");

    /** The app's "array" resource id of the name, 0 when there is none or no context yet. */
    private static int find(String name) {
        android.content.Context context = AppContext.context;
        return context == null ? 0 : context.getResources().getIdentifier(name, "array", context.getPackageName());
    }
}
