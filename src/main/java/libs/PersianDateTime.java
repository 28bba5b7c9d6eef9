package libs;

import java.util.Calendar;
import java.util.Locale;

/**
 * A time as a Jalali date with the time of day, for Persian date and time fields.
 */
public final class PersianDateTime {
    public final long timeMillis;

    public PersianDateTime(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /** "year/MM/dd HH:mm": the Jalali date, then the time of day, in the locale's digits. */
    public String formatTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        String time = String.format(Locale.ENGLISH, "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        return new SizeFormatter(timeMillis).toDateString() + " " + ResHelper.localizeDigits(time);
    }
}
