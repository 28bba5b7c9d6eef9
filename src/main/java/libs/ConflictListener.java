package libs;

/**
 * Told the user's answer for the conflicts of a pending target.
 */
public interface ConflictListener {
    /** key names the target; state holds the answer. */
    void onResolved(String key, ConflictState state);
}
