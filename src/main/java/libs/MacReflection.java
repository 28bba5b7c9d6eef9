package libs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The native AES-GCM and MAC support as the AEAD callers see it, over {@link NativeAes}: the
 * AES-128 and AES-256 GCM handles, seal and open returning -1 on failure, and whether native HMAC
 * and CMAC are there. Where Conscrypt's NativeCrypto is not loaded every flag is false and callers
 * use their own implementations.
 */
public final class MacReflection {

    /** Whether AES-GCM seal and open can be called with both handles. */
    public static final boolean available;
    /** Whether native HMAC is there. */
    public static final boolean hmacAvailable;
    /** Whether native CMAC is there. */
    public static final boolean cmacAvailable;
    /** The EVP_AEAD handle for AES-128-GCM, 0 when not available. */
    public static final long aes128Gcm;
    /** The EVP_AEAD handle for AES-256-GCM, 0 when not available. */
    public static final long aes256Gcm;
    /** The AEAD used for content blocks: AES-256-GCM. */
    public static final long cipher;

    static {
        long h128 = 0L;
        boolean cmac = false;
        if (NativeAes.available) {
            try {
                Class<?> nativeCrypto = Class.forName("org.conscrypt.NativeCrypto");
                Method m128 = nativeCrypto.getDeclaredMethod("EVP_aead_aes_128_gcm");
                m128.setAccessible(true);
                h128 = (Long) m128.invoke(null);
                for (Method m : nativeCrypto.getDeclaredMethods()) {
                    if (m.getName().equals("CMAC_CTX_new")) {
                        cmac = true;
                    }
                }
            } catch (Throwable e) {
                h128 = 0L;
            }
        }
        aes128Gcm = h128;
        aes256Gcm = NativeAes.handle;
        cipher = NativeAes.handle;
        available = NativeAes.available && h128 != 0L;
        hmacAvailable = NativeAes.available && NativeAes.createContext != null;
        cmacAvailable = cmac;
    }

    private MacReflection() {
    }

    /**
     * Encrypts inLength bytes of in and appends the tag: writes to out at outOffset and returns
     * the bytes written, or -1 when the native call fails.
     */
    public static int seal(long aead, byte[] key, int tagLength, byte[] out, int outOffset, byte[] nonce,
            byte[] in, int inOffset, int inLength, byte[] ad) {
        try {
            return NativeAes.encryptGcm(aead, key, tagLength, out, outOffset, nonce, in, inOffset, inLength, ad);
        } catch (InvocationTargetException e) {
            return -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks the tag and decrypts: returns the plaintext length, or -1 when the tag does not
     * match or the native call fails.
     */
    public static int open(long aead, byte[] key, int tagLength, byte[] out, int outOffset, byte[] nonce,
            byte[] in, int inOffset, int inLength, byte[] ad) {
        try {
            return NativeAes.decrypt(aead, key, tagLength, out, outOffset, nonce, in, inOffset, inLength, ad);
        } catch (InvocationTargetException e) {
            return -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same as {@link #seal}. */
    public static int encrypt(long aead, byte[] key, int tagLength, byte[] out, int outOffset, byte[] nonce,
            byte[] in, int inOffset, int inLength, byte[] ad) {
        return seal(aead, key, tagLength, out, outOffset, nonce, in, inOffset, inLength, ad);
    }
}
