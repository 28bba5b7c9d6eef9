package libs;

/**
 * Choices of dialogs kept for the rest of the session.
 */
public abstract class DialogPrefs {

    /** Whether the file-exists dialog's remember box was last left checked. */
    public static boolean fileExistsChecked;
}
