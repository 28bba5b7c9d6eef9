package libs;

import java.util.Calendar;

/**
 * A point in time as a date of the Jalali (Persian solar) calendar, for Persian date texts.
 * The month runs from 1 (Farvardin) to 12.
 */
public final class JalaliDate {
    public final int year;
    public final int month;
    public final int day;

    /** The Jalali date of the local calendar day that holds the time in milliseconds. */
    public JalaliDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);

        // Days since the Jalali epoch by the usual arithmetic conversion.
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666L + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        this.year = (int) jy;
        this.month = jm;
        this.day = jd;
    }

    /** The date as "year/month/day" with two-digit month and day, in the locale's digits. */
    public String formatDate() {
        StringBuilder sb = new StringBuilder();
        sb.append(year).append('/');
        if (month < 10) sb.append('0');
        sb.append(month).append('/');
        if (day < 10) sb.append('0');
        sb.append(day);
        return ResHelper.localizeDigits(sb.toString());
    }
}
