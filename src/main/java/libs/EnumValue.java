package libs;

import java.util.Locale;

/**
 * An integer that an attribute reads as one of its enum or flag values; shown as the number, for the attribute to name.
 */
public final class EnumValue extends ResEntry {
    public EnumValue(int value) {
        super(value);
    }

    @Override
    public String format(FormatContext context, Locale locale) {
        return String.valueOf(value);
    }
}
