package libs;

/**
 * Provider backed by a CipherEngine over a SHA-512 digest.
 */
public class EngineCipherProvider extends BaseCipherProvider {
    public EngineCipherProvider() {
        super(new CipherEngine(new Sha512Digest()));
    }
}
