package libs;

/**
 * A problem found while checking a signature: its kind number and the values that describe it.
 */
public final class ErrorRecord {

    /** The kind of problem. */
    public final int issue;

    /** The values shown with the problem, as given. */
    public final java.lang.Object[] params;

    public ErrorRecord(int issue, java.lang.Object[] params) {
        this.issue = issue;
        this.params = params;
    }

    @Override
    public final java.lang.String toString() {
        return "issue " + issue + " " + java.util.Arrays.toString(params);
    }
}
