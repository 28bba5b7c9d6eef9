package libs;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/** AES-CBC of whole blocks of an EncFS volume, with one cipher kept per thread. */
public final class CipherUtil {
    private static final ThreadLocal cipherCache = new ThreadLocal();

    private CipherUtil() {
    }

    /** This thread's AES/CBC/NoPadding cipher, made on first use. */
    public static Cipher cipherForThread() {
        Cipher cipher = (Cipher) cipherCache.get();
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance("AES/CBC/NoPadding");
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("AES/CBC unavailable", e);
            }
            cipherCache.set(cipher);
        }
        return cipher;
    }

    /**
     * Encrypts (mode 1) or decrypts (mode 2) a whole block with the volume key, the IV being
     * derived from the volume IV and the 8-byte seed (the block number).
     */
    public static byte[] aesCbcCrypt(CipherContext context, byte[] seed, byte[] data, int mode)
            throws IvException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher;
        try {
            cipher = cipherForThread();
        } catch (IllegalStateException e) {
            throw new IvException(e.getCause());
        }
        ByteUtils2.initCipherFrom(context, mode, cipher, seed);
        return cipher.doFinal(data);
    }
}
