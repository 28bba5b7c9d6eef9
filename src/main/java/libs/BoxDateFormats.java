package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class BoxDateFormats
{
	/**
	 * Shared and not thread-safe; the English locale keeps formatting independent of the device.
	 */
	public static final SimpleDateFormat isoFormat;

	static
	{
		isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
	}
}
