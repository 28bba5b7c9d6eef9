package libs;

/**
 * Short notices to the user about a connection (a hint on what to change).
 */
public final class Notices {

    private Notices() {
    }

    /** Shows the text as a toast. */
    public static void show(java.lang.String text) {
        Toaster.show((Object) text);
    }
}
