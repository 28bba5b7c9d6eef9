package libs;

/**
 * Flags that dialogs keep between showings.
 */
public final class DialogFlags {

    /** The search dialog's flag, kept while the app runs. */
    public static boolean searchFlag;

    private DialogFlags() {
    }
}
