package libs;

/**
 * A small object of one of several kinds, chosen by the byte it is built with, with three slots
 * whose meaning the kind gives. Kind 0 is a node of a doubly linked list (see BlockStack):
 * primary is its element, secondary the next node and tertiary the previous one.
 */
public final class ByteStage {
    public final byte kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;

    public ByteStage(byte kind) {
        this.kind = kind;
    }
}
