package libs;

/**
 * An OpenPGP user attribute packet (tag 17): the subpackets it holds, an image for one.
 */
public final class ArrayValue extends AbstractSftpMessage {
    /** The subpackets, in the order the packet holds them. */
    public final ValueItem[] items;

    public ArrayValue(ValueItem[] items) {
        this.items = items;
    }
}
