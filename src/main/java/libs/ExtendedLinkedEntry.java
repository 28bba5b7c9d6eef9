package libs;

/**
 * Forwards both constructors to AvPair and adds nothing of its own.
 */
public final class ExtendedLinkedEntry extends AvPair {

    public ExtendedLinkedEntry(
            EntryHolder entry) {
        super(entry);
    }

    public ExtendedLinkedEntry(
            EntryHolder entry,
            java.lang.Object modeEntry) {
        super(entry, modeEntry);
    }
}
