package libs;

/**
 * The plurals resource ids the code formats counts and ages with. Each field holds the id that
 * the app's resources give the plurals entry of the same name (LocalizeActivity walks these
 * fields by name), or 0 when the app has no such entry, which ResHelper.getPlural answers with
 * null.
 */
public abstract class PluralIds {
    public static int less_than_one_minute = find("less_than_one_minute");
    public static int num_days_ago = find("num_days_ago");
    public static int num_files = find("num_files");
    public static int num_folders = find("num_folders");
    public static int num_hours_ago = find("num_hours_ago");
    public static int num_items = find("num_items");
    public static int num_minutes_ago = find("num_minutes_ago");
    public static int num_months_ago = find("num_months_ago");
    public static int num_weeks_ago = find("num_weeks_ago");
    public static int num_years_ago = find("num_years_ago");

    /** The app's "plurals" resource id of the name, 0 when there is none or no context yet. */
    private static int find(String name) {
        android.content.Context context = AppContext.context;
        return context == null ? 0 : context.getResources().getIdentifier(name, "plurals", context.getPackageName());
    }
}
