package libs;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

public class PbkdfKeyFactory extends BaseSecretKeyFactory {
    public final int iterationCount;

    public PbkdfKeyFactory(java.lang.String str, int i) {
        super(str, PbeAlgorithmSet.DEFAULT);
        this.iterationCount = i;
    }

    /**
     * Rejects a spec that is not PBE, or has no salt, a non-positive count or length, or an empty
     * password. null is returned only if the ErrorLog calls return.
     */
    @Override
    public final SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        if (!(keySpec instanceof PBEKeySpec)) {
            ErrorLog.invalidKeySpec("Invalid KeySpec");
            return null;
        }
        PBEKeySpec pBEKeySpec = (PBEKeySpec) keySpec;
        if (pBEKeySpec.getSalt() == null) {
            ErrorLog.invalidKeySpec("missing required salt");
            return null;
        }
        if (pBEKeySpec.getIterationCount() <= 0) {
            throw new InvalidKeySpecException("positive iteration count required: " + pBEKeySpec.getIterationCount());
        }
        if (pBEKeySpec.getKeyLength() <= 0) {
            throw new InvalidKeySpecException("positive key length required: " + pBEKeySpec.getKeyLength());
        }
        if (pBEKeySpec.getPassword().length == 0) {
            ErrorLog.illegalArgument("password empty");
            return null;
        }
        int keyLength = pBEKeySpec.getKeyLength();
        // Derivation uses this factory's scheme (kept in iterationCount, e.g. 5 for PBKDF2 over
        // UTF-8 passwords) and the spec's iteration count.
        CipherParams derived = Pbkdf2Engine.derive(pBEKeySpec, this.iterationCount, 1, keyLength);
        Asn1ObjectId userInfo = this.user;
        int i = this.iterationCount;
        java.lang.String str = this.algorithm;
        return new PasswordKey(str, userInfo, i, 1, keyLength, -1, pBEKeySpec, derived);
    }
}
