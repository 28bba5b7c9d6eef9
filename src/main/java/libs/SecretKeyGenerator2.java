package libs;

/**
 * The same key material as {@link SecretKeyGenerator}: mode 0 gives DES keys, any other mode
 * Poly1305 keys.
 */
public class SecretKeyGenerator2 extends SecretKeyGenerator {

    public SecretKeyGenerator2(byte mode) {
        super(mode);
    }
}
