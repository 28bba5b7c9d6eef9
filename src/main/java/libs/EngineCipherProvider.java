package libs;

/**
 * Provider backed by an HMAC over a SHA-512 digest.
 */
public class EngineCipherProvider extends BaseCipherProvider {
    public EngineCipherProvider() {
        super(new BufferedBuffer(new Sha512Digest()));
    }
}
