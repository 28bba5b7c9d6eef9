package libs;

import com.fenbemex.silver.R;

/**
 * The plurals resource ids the code formats counts and ages with. (LocalizeActivity walks these fields by name.)
 */
public abstract class PluralIds {
    public static final int less_than_one_minute = R.plurals.less_than_one_minute;
    public static final int num_days_ago = R.plurals.num_days_ago;
    public static final int num_files = R.plurals.num_files;
    public static final int num_folders = R.plurals.num_folders;
    public static final int num_hours_ago = R.plurals.num_hours_ago;
    public static final int num_items = R.plurals.num_items;
    public static final int num_minutes_ago = R.plurals.num_minutes_ago;
    public static final int num_months_ago = R.plurals.num_months_ago;
    public static final int num_weeks_ago = R.plurals.num_weeks_ago;
    public static final int num_years_ago = R.plurals.num_years_ago;
}
