package libs;

/**
 * The string resource ids under the name some callers use; every id is the one in
 * {@link StringResourceIds}.
 */
public abstract class StringRes extends StringResourceIds {
    /** The text of the string resource {@code id} in the app's language. */
    public static String getString(int id) {
        return ResHelper.getString(id);
    }
}
