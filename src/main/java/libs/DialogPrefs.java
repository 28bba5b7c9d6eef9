package libs;

/**
 * Choices of dialogs kept for the rest of the session.
 */
public abstract class DialogPrefs {

    /** Whether a file-exists dialog is showing (its open-dialog flag, kept apart from the activity's). */
    public static boolean fileExistsChecked;
}
