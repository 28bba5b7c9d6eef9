package libs;

/**
 * The ASN.1 NULL used as absent algorithm parameters; see {@link AsnNull}.
 */
public final class NullItem {
    public static final AsnNull INSTANCE = AsnNull.INSTANCE;

    private NullItem() {
    }
}
