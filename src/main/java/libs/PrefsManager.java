package libs;

import android.content.SharedPreferences;

/** The app's named preference files; see AppSettings.openPreferences. */
public final class PrefsManager {

    private PrefsManager() {
    }

    /** The private preferences of the name, such as "ServersConfig". */
    public static SharedPreferences getPrefs(String name) {
        return AppSettings.openPreferences(name);
    }
}
