package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps one JCE Cipher and turns its checked exceptions into CipherException.
 */
public final class JceCipher implements CipherOps {
    public final Cipher cipher;

    public JceCipher(java.lang.String transformation) throws CipherException {
        try {
            cipher = Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new CipherException(e);
        }
    }

    /**
     * Feeds the first i bytes of bArr as associated data, which must come before any update call.
     */
    @Override
    public final void updateAad(int i, byte[] bArr) {
        cipher.updateAAD(bArr, 0, i);
    }

    @Override
    public final byte[] update(int i, byte[] bArr) {
        return cipher.update(bArr, 0, i);
    }

    @Override
    public final byte[] doFinal(int i, byte[] bArr) throws CipherException {
        try {
            return cipher.doFinal(bArr, 0, i);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new CipherException(e);
        }
    }

    @Override
    public final void init(int i, byte[] bArr, IvSpec ivSpec) throws CipherException {
        try {
            // Mode 2 is Cipher.DECRYPT_MODE; every other value encrypts.
            if (2 == i) {
                // The key algorithm is the transformation up to its first slash, so
                // "AES/GCM/NoPadding" keys as "AES".
                cipher.init(2, new SecretKeySpec(bArr, cipher.getAlgorithm().split("/")[0]), ivSpec);
            } else {
                cipher.init(1, new SecretKeySpec(bArr, cipher.getAlgorithm().split("/")[0]), ivSpec);
            }
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new CipherException(e);
        }
    }

    @Override
    public final void reset() {
    }
}
