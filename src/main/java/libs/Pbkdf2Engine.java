package libs;

import javax.crypto.spec.PBEKeySpec;

/**
 * Key derivation for MACs from a password spec; see {@link KeyDerivation#derive}.
 */
public final class Pbkdf2Engine {

    private Pbkdf2Engine() {
    }

    /**
     * A key of keyLength bits derived from the spec's password, salt and iteration count by the
     * scheme and digest (numbered as in {@link KeyDerivation}).
     */
    public static CipherParams derive(PBEKeySpec spec, int scheme, int digest, int keyLength) {
        return KeyDerivation.derive(spec, scheme, digest, keyLength);
    }
}
