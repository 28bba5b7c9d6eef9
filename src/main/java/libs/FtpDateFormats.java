package libs;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class FtpDateFormats {
	public static final java.lang.String[] monthNames = { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	public static final TimeZone utcZone = TimeZone.getTimeZone("UTC");
	public static final GregorianCalendar utcCalendar;
	public static final TypedThreadLocal formatter;

	static {
		Locale locale = ResHelper.systemLocale;
		utcCalendar = new GregorianCalendar(utcZone, locale);
		new GregorianCalendar(locale);
		formatter = new TypedThreadLocal((byte) 1);
	}

	/** Other names of formatter, the per-thread FTP time format. */
	public static final TypedThreadLocal unixDateFormat = formatter;
	public static final TypedThreadLocal ftpTime = formatter;

	/**
	 * Formats as yyyyMMddHHmmss.SSS in UTC; for example, 0 gives "19700101000000.000". The year is
	 * not padded. It works on a copy of utcCalendar, so callers may run it concurrently.
	 */
	public static java.lang.String formatTimestamp(long timestamp) {
		Calendar calendar = (Calendar) utcCalendar.clone();
		calendar.setTimeInMillis(timestamp);

		StringBuilder builder = new StringBuilder(20);
		builder.append(calendar.get(Calendar.YEAR));

		int month = 1 + calendar.get(Calendar.MONTH);
		if (month < 10) {
			builder.append('0');
		}
		builder.append(month);

		int day = calendar.get(Calendar.DATE);
		if (day < 10) {
			builder.append('0');
		}
		builder.append(day);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			builder.append('0');
		}
		builder.append(hour);

		int minute = calendar.get(Calendar.MINUTE);
		if (minute < 10) {
			builder.append('0');
		}
		builder.append(minute);

		int second = calendar.get(Calendar.SECOND);
		if (second < 10) {
			builder.append('0');
		}
		builder.append(second);

		builder.append('.');

		int milliseconds = calendar.get(Calendar.MILLISECOND);
		// Pads milliseconds to three digits: 7 becomes "007" and 45 becomes "045".
		if (milliseconds < 100) {
			builder.append('0');
		}
		if (milliseconds < 10) {
			builder.append('0');
		}
		builder.append(milliseconds);

		return builder.toString();
	}
}
