/*
 * Hands the base provider a cached, sized RIPEMD-128 digest from Bouncy Castle.
 */
package libs;

public class BlockCipherProvider extends BaseCipherProvider {
    public BlockCipherProvider() {
        super(new Cache2(new BcSizedDigest(new org.bouncycastle.crypto.digests.RIPEMD128Digest())));
    }
}
