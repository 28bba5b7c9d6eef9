/*
 * Cipher spec that initializes a Cipher with the key from createKey, adding an IvParameterSpec
 * built from iv only when useIv is 0; any nonzero flag ignores iv.
 */
package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public final class IvAwareCipherSpec extends CipherSpecBuilder {
    public final byte useIv;

    public IvAwareCipherSpec(int keyLen, int blockSize, String algo, String padding, byte flag) {
        super(algo, keyLen, padding, blockSize);
        useIv = flag;
    }

    @Override
    public void initCipher(Cipher cipher, int mode, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException {
        // Mode 1 stays 1 (Cipher.ENCRYPT_MODE); every other value, including 0, maps to 2
        // (Cipher.DECRYPT_MODE).
        int m = mode == 1 ? 1 : 2;
        switch (useIv) {
            case 0:
                cipher.init(m, createKey(key), new IvParameterSpec(iv));
                return;
            default:
                cipher.init(m, createKey(key));
                return;
        }
    }
}
