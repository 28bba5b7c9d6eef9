package libs;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A JCE cipher of an SSH transport, set up from a key and an IV cut to the lengths the cipher
 * takes. As built here it is an AEAD cipher (GCM) with a tag of tagLength bytes; subclasses set
 * other ciphers up their own way.
 */
public class CipherSpecBuilder {
    public final java.lang.String algorithm;
    public final int ivSize;
    public final java.lang.String transformation;
    /**
     * The key length in bytes.
     */
    public final int keySize;
    /**
     * The authentication tag length in bytes, for an AEAD cipher.
     */
    public int tagLength;
    public Cipher cipher;

    public CipherSpecBuilder(java.lang.String algorithm, int ivSize, java.lang.String transformation, int keySize) {
        this.algorithm = algorithm;
        this.ivSize = ivSize;
        this.transformation = transformation;
        this.keySize = keySize;
    }

    /**
     * Makes the cipher for mode (1 encrypts, anything else decrypts) from key and iv, each cut to
     * the length the cipher takes.
     */
    public void init(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        cipher = Cipher.getInstance(transformation);
        initCipher(cipher, mode, Arrays.copyOf(key, keySize), Arrays.copyOf(iv, ivSize));
    }

    /**
     * Initialises cipher for GCM with a tag of tagLength bytes.
     */
    public void initCipher(Cipher cipher, int mode, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException {
        cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, createKey(key), new GCMParameterSpec(tagLength * 8, iv));
    }

    /**
     * The key bytes as a key of this cipher's algorithm.
     */
    public SecretKeySpec createKey(byte[] key) {
        return new SecretKeySpec(key, algorithm);
    }
}
