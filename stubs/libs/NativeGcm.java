package libs;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in for the native AES-GCM library the app loads. The work is done by the platform's
 * AES/GCM/NoPadding, which takes the same inputs and gives the same bytes.
 */
public final class NativeGcm {
    /** True when the platform offers AES/GCM/NoPadding. */
    public static final boolean available = probe();
    /** The handle the native library keeps per process; the platform cipher needs none. */
    public static final Object context = new Object();

    private NativeGcm() {
    }

    private static boolean probe() {
        try {
            Cipher.getInstance("AES/GCM/NoPadding");
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Encrypts len bytes of in from inOff under key and iv, authenticating aad, and writes the
     * ciphertext with its tagSize-byte tag to out at outOff; returns the bytes written.
     */
    public static int encrypt(Object context, byte[] key, int tagSize, byte[] out, int outOff, byte[] iv,
            byte[] in, int inOff, int len, byte[] aad) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, key, tagSize, out, outOff, iv, in, inOff, len, aad);
    }

    /**
     * Decrypts len bytes of in from inOff (ciphertext followed by the tagSize-byte tag) and writes
     * the plaintext to out at outOff; a wrong tag throws. Returns the bytes written.
     */
    public static int decrypt(Object context, byte[] key, int tagSize, byte[] out, int outOff, byte[] iv,
            byte[] in, int inOff, int len, byte[] aad) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, key, tagSize, out, outOff, iv, in, inOff, len, aad);
    }

    private static int run(int mode, byte[] key, int tagSize, byte[] out, int outOff, byte[] iv,
            byte[] in, int inOff, int len, byte[] aad) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(tagSize * 8, iv));
        if (aad != null) {
            cipher.updateAAD(aad);
        }
        byte[] result = cipher.doFinal(in, inOff, len);
        System.arraycopy(result, 0, out, outOff, result.length);
        return result.length;
    }
}
