package libs;

/**
 * Base provider over an HMAC with RIPEMD-256.
 */
public class CipherAdapter extends BaseCipherProvider
{
    public CipherAdapter() {
        super(new BufferedBuffer(new BcSizedDigest(new org.bouncycastle.crypto.digests.RIPEMD256Digest())));
    }
}
