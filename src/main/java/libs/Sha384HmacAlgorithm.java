package libs;

/**
 * The OLDHMACSHA384 MAC of the provider: HMAC over SHA-384 with the 64-byte key block that early
 * implementations used instead of SHA-384's 128-byte block, kept for values made that way.
 */
public class Sha384HmacAlgorithm extends BaseCipherProvider {
    public Sha384HmacAlgorithm() {
        super(new BufferedBuffer(new Sha384Digest() {
            @Override
            public int getSize() {
                return 64;
            }
        }));
    }
}
