/*
 * Digest provider that runs a Bouncy Castle Tiger digest through a BufferedBuffer.
 */
package libs;

public class DefaultStore extends BaseCipherProvider {
    /** @noinspection unused*/
    public DefaultStore() {
        super(new BufferedBuffer(new BcSizedDigest(new org.bouncycastle.crypto.digests.TigerDigest())));
    }
}
