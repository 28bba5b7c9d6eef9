/*
 * Encrypts and decrypts data with two chained AES/CFB passes, and hashes slash-separated paths
 * with a chained MAC, using the mac, key spec and key bytes of a CipherContext. Encryption
 * shuffles the data, encrypts it under the given IV, reverses its blocks, shuffles again and
 * encrypts once more under the IV that ByteUtils2.nextIv derives. Decryption undoes these steps in
 * the opposite order. Each thread reuses one cached Cipher, and checked exceptions escape
 * unwrapped through sneakyThrow.
 */
package libs;

import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesSivCrypto {

    /**
     * Holds a separate Cipher for each thread, so callers on different threads never share one;
     * getCipher fills it on first use.
     */
    public static final ThreadLocal cipherCache = new ThreadLocal();

    /**
     * Folds each non-empty segment into the 8-byte result with ByteUtils2.chainMac, in path order:
     * for "/a//b" only "a" and then "b" are folded, so the result depends on segment order.
     */
    public static byte[] hashPath(CipherContext ctx, java.lang.String path) {
        byte[] result = new byte[8];
        StringTokenizer st = new StringTokenizer(path, "/");

        while (st.hasMoreTokens()) {
            java.lang.String token = st.nextToken();

            if (token.length() > 0 && !token.equals("/")) {
                int mode = ctx.settings.mode;

                byte[] tokenBytes;
                // Modes 0 and 1 both pad the segment to a block; any other mode hashes its raw
                // bytes in the platform's default charset.
                if (mode == 0) {
                    tokenBytes = ByteUtils2.padToBlock(token);
                } else if (mode == 1) {
                    tokenBytes = ByteUtils2.padToBlock(token);
                } else {
                    tokenBytes = token.getBytes();
                }

                ByteUtils2.chainMac(ctx.mac, tokenBytes, result);
            }
        }

        return result;
    }

    public static Cipher getCipher() {
        try {
            Cipher r = (Cipher) cipherCache.get();

            // On a thread's first call the cipher is created and stored; later calls on that
            // thread return the same object, which every caller here initialises again before use.
            if (r == null) {
                try {
                    r = Cipher.getInstance("AES/CFB/NoPadding");
                } catch (NoSuchAlgorithmException err) {
                    throw new IvException(err);
                } catch (NoSuchPaddingException err) {
                    throw new IvException(err);
                }

                cipherCache.set(r);
            }

            return r;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Removes the layers in reverse: the pass under the derived IV first, then the block reversal,
     * then the pass under the original IV, with an unshuffle after each cipher pass. Only the
     * first len bytes of data are read.
     */
    public static byte[] decryptSivInternal(
            Cipher cipherCFB,
            Mac hmacSIV,
            SecretKeySpec cmacKey,
            byte[] encKey,
            byte[] iv,
            byte[] data,
            int len) {
        try {
            byte[] bytes;

            // Derived the same way as in encryption, so both sides use the same second IV.
            byte[] cIV = ByteUtils2.nextIv(iv);

            // First pass with the derived IV
            ByteUtils2.initCipher(cmacKey, hmacSIV, Cipher.DECRYPT_MODE, cipherCFB, encKey, cIV);

            bytes = cipherCFB.doFinal(data, 0, len);

            ByteUtils2.unshuffle(bytes);

            // Undoes the block reversal made between the two encryption passes.
            byte[] result = ByteUtils2.reverseBlocks(bytes);

            // Second pass with the original IV
            ByteUtils2.initCipher(cmacKey, hmacSIV, Cipher.DECRYPT_MODE, cipherCFB, encKey, iv);
            bytes = cipherCFB.doFinal(result);

            ByteUtils2.unshuffle(bytes);

            return bytes;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static byte[] decryptSiv(CipherContext ctx, byte[] iv, byte[] data)
            throws java.security.InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return decryptSivInternal(
                getCipher(),
                ctx.mac,
                ctx.keySpec,
                ctx.keyBytes,
                iv,
                data,
                data.length);
    }

    /**
     * Lets a caller decrypt a prefix of a larger buffer by giving its length.
     */
    public static byte[] decryptSivWithLength(CipherContext ctx, byte[] iv, byte[] data, int len) {
        return decryptSivInternal(
                getCipher(),
                ctx.mac,
                ctx.keySpec,
                ctx.keyBytes,
                iv,
                data,
                len);
    }

    /**
     * Works on the first len bytes of data; the order of shuffle, pass, reversal, shuffle, pass
     * must stay the mirror image of decryptSivInternal, or round trips fail.
     */
    public static byte[] encryptSivInternal(
            Cipher cipher,
            Mac hmacSIV,
            SecretKeySpec cmacKey,
            byte[] encKey,
            byte[] iv,
            byte[] data,
            int len)
            throws BadPaddingException, IllegalBlockSizeException, IvException {

        byte[] cIV = ByteUtils2.nextIv(iv);

        byte[] data2 = Bytes.slice(0, len, data);

        ByteUtils2.shuffle(data2);

        // First pass with the original IV
        ByteUtils2.initCipher(cmacKey, hmacSIV, Cipher.ENCRYPT_MODE, cipher, encKey, iv);

        byte[] bytes = cipher.doFinal(data2);

        // Reversing the blocks between passes means the second pass works on the first pass's
        // output in a different order.
        data2 = ByteUtils2.reverseBlocks(bytes);

        ByteUtils2.shuffle(data2);

        // Second pass with the derived IV
        ByteUtils2.initCipher(cmacKey, hmacSIV, Cipher.ENCRYPT_MODE, cipher, encKey, cIV);

        bytes = cipher.doFinal(data2);
        return bytes;
    }

    public static byte[] encryptSiv(CipherContext ctx, byte[] iv, byte[] data)
            throws BadPaddingException, IllegalBlockSizeException, IvException {
        return encryptSivInternal(
                getCipher(),
                ctx.mac,
                ctx.keySpec,
                ctx.keyBytes,
                iv,
                data,
                data.length);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
