package libs;

import java.util.Locale;

/**
 * An integer shown in decimal.
 */
public final class IntDecValue extends ResEntry {
    public IntDecValue(int value) {
        super(value);
    }

    @Override
    public String format(FormatContext context, Locale locale) {
        return String.valueOf(value);
    }
}
