package libs;

import com.fenbemex.silver.R;

/**
 * The menu resource ids of the settings lists.
 */
public abstract class ListResourceIds {
    /** The rows of the settings page. */
    public static final int settings_list = R.menu.settings_list;
}
