/*
 * Formats an integer resource entry as "0x" followed by its value, appended by
 * IntFormatter.appendHex.
 */
package libs;

import java.util.Locale;

public final class HexIntType extends ResEntry {

	@Override
	public final String format(FormatContext context, Locale locale) {
		StringBuilder stringBuilder = new StringBuilder("0x");
		return  IntFormatter.appendHex(value, stringBuilder);
	}

	public HexIntType(int value) {
        super(value);
    }

}
