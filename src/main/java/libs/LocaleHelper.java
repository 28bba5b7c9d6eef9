package libs;

/**
 * Locale-dependent strings and settings under the name some callers use; they are those of
 * {@link ResHelper}.
 */
public abstract class LocaleHelper extends ResHelper {

    /** The size unit names, largest first, ending with the byte unit. */
    public static java.lang.String[] getSizeUnits() {
        return getUnits();
    }
}
