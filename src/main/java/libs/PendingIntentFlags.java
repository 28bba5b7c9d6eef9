package libs;

/** The flags of a pending intent, made immutable where the platform asks for it. */
public final class PendingIntentFlags {

    private PendingIntentFlags() {
    }

    /** The flags with FLAG_IMMUTABLE added on API 23 and later; see ViewUtils.pendingIntentFlags. */
    public static int apply(int flags) {
        return ViewUtils.pendingIntentFlags(flags);
    }
}
