package libs;

/**
 * String resource ids under the name some callers use; the ids themselves are those of
 * {@link StringResourceIds}.
 */
public abstract class ResourceStrings extends StringResourceIds {

    /** The string with that resource id in the current locale. */
    public static String get(int resId) {
        return ResHelper.getString(resId);
    }
}
