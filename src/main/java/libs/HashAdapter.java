package libs;

/**
 * Deterministic k (RFC 6979) over the digest its signer uses; all work is done by
 * {@link DigestAdapter}.
 */
public class HashAdapter extends DigestAdapter {
    public HashAdapter(DigestFunction digest) {
        super(digest);
    }
}
