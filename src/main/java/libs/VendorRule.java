package libs;

/**
 * What is known of one device maker's system: whether it has the display issue the skin code
 * works around.
 */
public final class VendorRule {

    public final boolean issue;

    public VendorRule(boolean issue) {
        this.issue = issue;
    }

    /** Whether this maker's system has the issue. */
    public final boolean hasIssue() {
        return issue;
    }
}
