package libs;

import com.fenbemex.silver.R;

/**
 * The string-array resource ids of the date and size texts. (LocalizeActivity walks these fields by name.)
 */
public abstract class ArrayIds {
    /** Weekday names from Sunday, seven entries. */
    public static final int days_long = R.array.days_long;
    /** Short month names from January, twelve entries. */
    public static final int months_short = R.array.months_short;
    /** Size units from bytes upwards. */
    public static final int units = R.array.units;
}
