package libs;

/**
 * An ECDSA signature engine whose signature bytes take the form of a {@link KeyTypeHolder}
 * encoding (kind 3: the plain r || s form); all work is done by {@link MultiSignatureSpi} in its
 * DSA_PLAIN mode.
 */
public abstract class PipelineBase extends MultiSignatureSpi {

    /**
     * @param digest   the digest the message is hashed with
     * @param signer   the DSA signer (a {@link Dispatcher} of kind 10 for ECDSA)
     * @param encoding the form of the (r, s) pair in the signature bytes
     */
    public PipelineBase(DigestFunction digest, DsaSigner signer, KeyTypeHolder encoding) {
        super(digest, signer, encoding);
    }
}
