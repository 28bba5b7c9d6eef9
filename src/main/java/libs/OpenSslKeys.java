/*
 * Derives OpenSSL-style password-based secret keys from a password and salt with a single
 * iteration. It can copy the first 8 key bytes over the third 8-byte block. The static block fills
 * local sets and a map of key sizes when the class loads.
 */
package libs;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.HashSet;

import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class OpenSslKeys {
    public static final int NO_FLAGS = 0;

    static {
        java.util.Map<java.lang.Object, Integer> keySizes = new HashMap<>();
        java.util.Set<java.lang.Object> doNotClearPadding = new HashSet<>();
        java.util.Set<java.lang.Object> makeKeyTwice = new HashSet<>();
        doNotClearPadding.add(PbeAlgorithmSet.Text);
        doNotClearPadding.add(PbeAlgorithmSet.List);
        doNotClearPadding.add(PbeAlgorithmSet.Map);
        doNotClearPadding.add(PbeAlgorithmSet.Set);
        doNotClearPadding.add(PbeAlgorithmSet.View);
        doNotClearPadding.add(PbeAlgorithmSet.Context);
        makeKeyTwice.add(PbeAlgorithmSet.Intent);
        makeKeyTwice.add(PbeAlgorithmSet.Result);
        makeKeyTwice.add(CipherOids.Cipher128);
        makeKeyTwice.add(CipherOids.Cipher192);
        makeKeyTwice.add(CipherOids.Cipher256);
        // Key sizes in bits
        keySizes.put(PbeAlgorithmSet.Result.id, 192);
        keySizes.put(CipherOids.Cipher128.id, 128);
        keySizes.put(CipherOids.Cipher192.id, 192);
        keySizes.put(CipherOids.Cipher256.id, 256);
        keySizes.put(PbeAlgorithmSet.Any.id, 128);
        keySizes.put(PbeAlgorithmSet.All, 40);
        keySizes.put(PbeAlgorithmSet.Raw, 128);
        keySizes.put(PbeAlgorithmSet.Bit, 192);
        keySizes.put(PbeAlgorithmSet.Buf, 128);
        keySizes.put(PbeAlgorithmSet.Str, 40);
    }

    /**
     * keyLength is in bytes and is multiplied by 8 for the bit length PBEKeySpec expects. The
     * secret key factory comes from cryptoProviderFactory.
     */
    public static SecretKeySpec deriveKey(CryptoProviderFactory cryptoProviderFactory, char[] password, java.lang.String algorithm, int keyLength, byte[] salt, boolean copyFirstKeyBlock) throws PemException {
        try {
            // The iteration count passed to PBEKeySpec is 1.
            byte[] encoded = cryptoProviderFactory.createSecretKeyFactory().generateSecret(new PBEKeySpec(password, salt, 1, keyLength * 8)).getEncoded();
            // Reuse the first 8 bytes as the third 8-byte key block
            if (copyFirstKeyBlock && encoded.length >= 24) {
                // For a 24-byte key K0..K23, bytes 0 to 7 overwrite bytes 16 to 23, so the three
                // blocks become A, B, A. Keys shorter than 24 bytes are left unchanged even when
                // copyFirstKeyBlock is set.
                java.lang.System.arraycopy(encoded, 0, encoded, 16, 8);
            }
            return new SecretKeySpec(encoded, algorithm);
        } catch (GeneralSecurityException e) {
            // Any GeneralSecurityException from the factory or from key generation is wrapped in
            // PemException, keeping its message.
            throw new PemException("Unable to create OpenSSL PBDKF: " + e.getMessage(), e);
        }
    }
}
