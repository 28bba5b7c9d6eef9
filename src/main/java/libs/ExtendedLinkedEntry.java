/*
 * An AvPair with no state of its own; both constructors pass their arguments straight to AvPair.
 */
package libs;

public final class ExtendedLinkedEntry extends AvPair {

    public ExtendedLinkedEntry(
            AvId entry) {
        super(entry);
    }

    public ExtendedLinkedEntry(
            AvId entry,
            java.lang.Object modeEntry) {
        super(entry, modeEntry);
    }
}
