package libs;

/**
 * Options for an {@link Asn1Reader}: the kind of encoding rules, as the caller names it.
 */
public final class ReaderOptions {
    /** The kind of encoding rules; the reader takes BER and DER alike. */
    public final byte kind;

    public ReaderOptions(byte kind) {
        this.kind = kind;
    }
}
