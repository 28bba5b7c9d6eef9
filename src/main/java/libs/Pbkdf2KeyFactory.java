/*
 * Turns PBEKeySpec inputs into PasswordKey secrets, using the cost, block size, parallelism and
 * key length fixed at construction. Without a salt, the key is returned with no derived
 * parameters. With a salt, KeyDerivation produces them first, and it uses the length-aware variant
 * when useAlternate is set. Any other KeySpec type is logged and yields null.
 */
package libs;

import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

public class Pbkdf2KeyFactory extends BaseSecretKeyFactory {
    public final boolean useAlternate;
    public final int costN;
    public final int blockSize;
    public final int parallelism;
    public final int keyLength;

    public Pbkdf2KeyFactory(String algorithm, Asn1ObjectId user, boolean useAlternate, int costN, int blockSize, int parallelism, int keyLength) {
        super(algorithm, user);
        this.useAlternate = useAlternate;
        this.costN = costN;
        this.blockSize = blockSize;
        this.parallelism = parallelism;
        this.keyLength = keyLength;
    }

    public final SecretKey engineGenerateSecret(KeySpec keySpec) {
        if (keySpec instanceof PBEKeySpec) {
            PBEKeySpec pbeKeySpec = (PBEKeySpec) keySpec;
            if (pbeKeySpec.getSalt() == null) {
                int keyLength = this.keyLength;
                return new PasswordKey(this.algorithm, this.user, this.costN, this.blockSize, this.parallelism, keyLength, pbeKeySpec, null);
            }
            int parallelism = this.parallelism;
            int blockSize = this.blockSize;
            CipherParams marker4;
            if (this.useAlternate) {
                // Only this branch passes keyLength to the derivation; the other branch leaves the
                // output length to KeyDerivation.
                marker4 = KeyDerivation.deriveWithLength(pbeKeySpec, this.costN, blockSize, parallelism, this.keyLength);
            } else {
                marker4 = KeyDerivation.derive(pbeKeySpec, costN, blockSize, parallelism);
            }
            int parallelism2 = this.parallelism;
            int keyLength = this.keyLength;
            return new PasswordKey(this.algorithm, this.user, this.costN, this.blockSize, parallelism2, keyLength, pbeKeySpec, marker4);
        }
        // Callers must check for null, since no exception is thrown here.
        ErrorLog.error("Invalid KeySpec");
        return null;
    }
}
