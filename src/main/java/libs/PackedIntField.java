package libs;

/**
 * A box whose content starts with one int packing a version byte and 24 bits of flags (a
 * "full box"); the packing is that of {@link BinaryRecordBase}.
 */
public abstract class PackedIntField extends BinaryRecordBase {

    public PackedIntField(AtomContext header) {
        super(header);
    }
}
