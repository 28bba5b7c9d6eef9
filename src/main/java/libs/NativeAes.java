package libs;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches the native (BoringSSL) ciphers, AEADs and HMAC of Conscrypt's NativeCrypto through
 * reflection, so a block or a MAC can be computed natively where the library is loaded.
 * {@link #available} is false where it is not; callers then use the Java code instead.
 */
public final class NativeAes {
    /** Whether the native crypto library is loaded and its methods were found. */
    public static final boolean available;
    /** The native AES-256-GCM AEAD, for {@link #encryptGcm} and {@link #decrypt}. */
    public static final long handle;
    /** Other names of {@link #handle}. */
    public static final long gcmContext;
    public static final long MODE_GCM;

    /** HMAC_CTX_new(): a new native HMAC context address. */
    public static Method createContext;
    /** The wrapper (taking the address) that owns a native HMAC context. */
    public static Constructor macConstructor;
    /** EVP_get_digestbyname(name): the native digest, 0 when unknown. */
    public static Method digestByName;
    /** HMAC_Init_ex(ctx, key, digest). */
    public static Method initMac;
    /** HMAC_Update(ctx, data, offset, length). */
    public static Method updateMac;
    /** HMAC_Final(ctx): the MAC. */
    public static Method finalMac;

    private static Method cipherContextNew;
    private static Constructor cipherContextConstructor;
    private static Method cipherByName;
    private static Method cipherInit;
    private static Method cipherUpdate;
    private static Method aeadSeal;
    private static Method aeadOpen;

    static {
        boolean loaded = false;
        long aead = 0L;
        try {
            Class nativeCrypto = Class.forName("org.conscrypt.NativeCrypto");
            Method check = nativeCrypto.getDeclaredMethod("checkAvailability");
            check.setAccessible(true);
            check.invoke(null);
            Class macContext = Class.forName("org.conscrypt.NativeRef$HMAC_CTX");
            Class cipherContext = Class.forName("org.conscrypt.NativeRef$EVP_CIPHER_CTX");
            createContext = method(nativeCrypto, "HMAC_CTX_new");
            macConstructor = macContext.getDeclaredConstructor(long.class);
            macConstructor.setAccessible(true);
            digestByName = method(nativeCrypto, "EVP_get_digestbyname", String.class);
            initMac = method(nativeCrypto, "HMAC_Init_ex", macContext, byte[].class, long.class);
            updateMac = method(nativeCrypto, "HMAC_Update", macContext, byte[].class, int.class, int.class);
            finalMac = method(nativeCrypto, "HMAC_Final", macContext);
            cipherContextNew = method(nativeCrypto, "EVP_CIPHER_CTX_new");
            cipherContextConstructor = cipherContext.getDeclaredConstructor(long.class);
            cipherContextConstructor.setAccessible(true);
            try {
                cipherByName = method(nativeCrypto, "EVP_get_cipherbyname", String.class);
            } catch (NoSuchMethodException e) {
                cipherByName = null;
            }
            cipherInit = method(nativeCrypto, "EVP_CipherInit_ex", cipherContext, long.class, byte[].class, byte[].class, boolean.class);
            cipherUpdate = method(nativeCrypto, "EVP_CipherUpdate", cipherContext, byte[].class, int.class, byte[].class, int.class, int.class);
            Class[] aeadArgs = {long.class, byte[].class, int.class, byte[].class, int.class, byte[].class, byte[].class, int.class, int.class, byte[].class};
            aeadSeal = method(nativeCrypto, "EVP_AEAD_CTX_seal", aeadArgs);
            aeadOpen = method(nativeCrypto, "EVP_AEAD_CTX_open", aeadArgs);
            aead = ((Long) method(nativeCrypto, "EVP_aead_aes_256_gcm").invoke(null)).longValue();
            loaded = aead != 0L;
        } catch (Throwable e) {
            loaded = false;
        }
        available = loaded;
        handle = aead;
        gcmContext = aead;
        MODE_GCM = aead;
    }

    private NativeAes() {
    }

    private static Method method(Class owner, String name, Class... args) throws NoSuchMethodException {
        Method m = owner.getDeclaredMethod(name, args);
        m.setAccessible(true);
        return m;
    }

    /** A new native cipher context. */
    public static Object create() throws ReflectiveOperationException {
        return cipherContextConstructor.newInstance(cipherContextNew.invoke(null));
    }

    /** The native cipher of the name (such as "aes-192-ctr"), or 0 when the library has none. */
    public static long findCipher(String name) throws IllegalAccessException, InvocationTargetException {
        if (cipherByName == null) {
            return 0L;
        }
        return ((Long) cipherByName.invoke(null, name)).longValue();
    }

    /** Sets the cipher context up with the cipher, key and IV, to encrypt or to decrypt. */
    public static void init(Object context, long cipher, byte[] key, byte[] iv, boolean encrypting)
            throws IllegalAccessException, InvocationTargetException {
        cipherInit.invoke(null, context, cipher, key, iv, encrypting);
    }

    /** Runs length input bytes through the cipher context into the output; returns the bytes written. */
    public static int crypt(Object context, byte[] out, int outOffset, byte[] in, int inOffset, int length)
            throws IllegalAccessException, InvocationTargetException {
        return ((Integer) cipherUpdate.invoke(null, context, out, outOffset, in, inOffset, length)).intValue();
    }

    /**
     * Seals (encrypts and tags) length bytes of in with the AEAD, writing the ciphertext and a
     * tagLength-byte tag to out; ad is authenticated too. Returns the bytes written.
     */
    public static int encryptGcm(long aead, byte[] key, int tagLength, byte[] out, int outOffset, byte[] nonce,
            byte[] in, int inOffset, int length, byte[] ad) throws IllegalAccessException, InvocationTargetException {
        return ((Integer) aeadSeal.invoke(null, aead, key, tagLength, out, outOffset, nonce, in, inOffset, length, ad)).intValue();
    }

    /**
     * Opens (checks the tag and decrypts) length bytes of in with the AEAD into out. Returns the
     * plain bytes written; a wrong tag throws (inside InvocationTargetException) BadPaddingException.
     */
    public static int decrypt(long aead, byte[] key, int tagLength, byte[] out, int outOffset, byte[] nonce,
            byte[] in, int inOffset, int length, byte[] ad) throws IllegalAccessException, InvocationTargetException {
        return ((Integer) aeadOpen.invoke(null, aead, key, tagLength, out, outOffset, nonce, in, inOffset, length, ad)).intValue();
    }
}
