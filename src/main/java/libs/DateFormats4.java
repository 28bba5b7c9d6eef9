/*
 * Exposes a constant zero; its static block builds a date format and discards it.
 */
package libs;

import java.text.SimpleDateFormat;

public abstract class DateFormats4 {

	public static final int ZERO;

	static {
		ZERO = 0;
		new SimpleDateFormat("dd MMM yyyy HH:mm");
	}
}
