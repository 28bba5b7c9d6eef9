package libs;

import java.util.Locale;

/**
 * A reference to another resource (@id): shown as @0x7f010001, or @android:0x01010000 for a framework resource.
 */
public final class RefValue extends ResEntry {
    public RefValue(int value) {
        super(value);
    }

    @Override
    public String format(FormatContext context, Locale locale) {
        return String.format(Locale.US, "@%s0x%08x", (value >>> 24) == 1 ? "android:" : "", value);
    }
}
