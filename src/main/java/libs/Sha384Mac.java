package libs;

/**
 * The HmacSHA384 MAC of the provider: HMAC (RFC 2104) over SHA-384.
 */
public class Sha384Mac extends BaseCipherProvider {
    public Sha384Mac() {
        super(new BufferedBuffer(new Sha384Digest()));
    }
}
