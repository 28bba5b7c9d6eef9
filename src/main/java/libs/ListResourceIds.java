package libs;

/**
 * The menu resource ids of the settings lists. Each field holds the id the app's resources give
 * the menu of the same name, or 0 when there is none.
 */
public abstract class ListResourceIds {
    /** The rows of the settings page. */
    public static int settings_list = find("settings_list");

    /** The app's "menu" resource id of the name, 0 when there is none or no context yet. */
    private static int find(String name) {
        android.content.Context context = AppContext.context;
        return context == null ? 0 : context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }
}
