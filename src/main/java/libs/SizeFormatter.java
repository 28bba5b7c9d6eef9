package libs;

import java.util.Calendar;
import java.util.Locale;

/**
 * Size text for the transfer dialog, and the Persian (Jalali) date helper: built from a time it
 * holds that day's Jalali date; filled with a Jalali date, compute, fromDayOfYear, adjust and
 * convert turn it into the Gregorian date that format writes out.
 */
public final class SizeFormatter {
    /** Year, month (1-12) and day of the date held. */
    public int year, month, day;
    /** March day of Nowruz (Jalali 1/1) in the Gregorian year the Jalali year starts in. */
    public int base;
    /** 1 when that Gregorian year is a leap year, else 0. */
    public int leap;
    /** Zero-based day of the Gregorian year, counted from January 1. */
    public int dayOfYear;
    /** Gregorian year dayOfYear counts in. */
    public int gregorianYear;

    /** An empty date, to be filled with a Jalali year, month and day. */
    public SizeFormatter() {
    }

    /** The Jalali date of the day holding the time in milliseconds. */
    public SizeFormatter(long timeMillis) {
        JalaliDate date = new JalaliDate(timeMillis);
        year = date.year;
        month = date.month;
        day = date.day;
    }

    /** The size in bytes as readable text, e.g. 1536 gives "1.5 KB". */
    public static String format(long size) {
        return ScreenUtil.formatSize(size);
    }

    /** Finds the Gregorian year of the held Jalali year, its leap flag and its Nowruz day. */
    public void compute() {
        gregorianYear = year + 621;
        leap = isLeap(gregorianYear) ? 1 : 0;
        Calendar calendar = Calendar.getInstance();
        base = 21;
        for (int d = 19; d <= 22; d++) {
            calendar.clear();
            calendar.set(gregorianYear, Calendar.MARCH, d, 12, 0, 0);
            JalaliDate jalali = new JalaliDate(calendar.getTimeInMillis());
            if (jalali.month == 1 && jalali.day == 1) {
                base = d;
                break;
            }
        }
    }

    /** Zero-based day of the Gregorian year of day dayOfMonth in month (1-12). */
    public static int offset(int dayOfMonth, int month, int leap) {
        int days = dayOfMonth - 1;
        for (int m = 1; m < month; m++) {
            days += monthLength(m, leap);
        }
        return days;
    }

    /** Moves dayOfYear into the next Gregorian year when it runs past the end of its own. */
    public void fromDayOfYear() {
        year = gregorianYear;
        int length = 365 + leap;
        if (dayOfYear >= length) {
            dayOfYear -= length;
            year++;
            leap = isLeap(year) ? 1 : 0;
        }
    }

    /** Sets month and day from dayOfYear. */
    public void adjust() {
        int days = dayOfYear;
        int m = 1;
        while (m < 12 && days >= monthLength(m, leap)) {
            days -= monthLength(m, leap);
            m++;
        }
        month = m;
        day = days + 1;
    }

    /** Checks the Gregorian date through Calendar, so a day past the month's end rolls over. */
    public void convert() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setLenient(true);
        calendar.set(year, month - 1, day);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The held date as "year/MM/dd" in ASCII digits. */
    public String format() {
        return String.format(Locale.ENGLISH, "%d/%02d/%02d", year, month, day);
    }

    /** The held date as "year/MM/dd" in the locale's digits. */
    public String toDateString() {
        return ResHelper.localizeDigits(format());
    }

    public static boolean isLeap(int gregorianYear) {
        return (gregorianYear % 4 == 0 && gregorianYear % 100 != 0) || gregorianYear % 400 == 0;
    }

    public static int monthLength(int month, int leap) {
        switch (month) {
            case 2:
                return 28 + leap;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }
}
