package libs;

/**
 * Deterministic k (RFC 6979) over a platform digest; all work is done by {@link DigestAdapter}.
 */
public class DigestBasedGenerator extends DigestAdapter {
    public DigestBasedGenerator(DigestFunction digest) {
        super(digest);
    }
}
