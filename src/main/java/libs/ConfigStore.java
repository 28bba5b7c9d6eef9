package libs;

/** @noinspection unused*/
public class ConfigStore extends BaseCipherProvider {
    public ConfigStore() {
        // No-argument constructor; each instance gets its own Cache2 and digest.
        super(new Cache2(new BcSizedDigest(new org.bouncycastle.crypto.digests.SM3Digest())));
    }
}
