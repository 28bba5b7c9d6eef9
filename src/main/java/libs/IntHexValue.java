package libs;

import java.util.Locale;

/**
 * An integer shown in hexadecimal, as 0x0000ff00.
 */
public final class IntHexValue extends ResEntry {
    public IntHexValue(int value) {
        super(value);
    }

    @Override
    public String format(FormatContext context, Locale locale) {
        return String.format(Locale.US, "0x%08x", value);
    }
}
