package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * XChaCha20-Poly1305 on the platform's ChaCha20-Poly1305: HChaCha20 turns the key and the first
 * 16 bytes of the 24-byte nonce into a subkey, and the last 8 nonce bytes (after four zero bytes)
 * become the 12-byte nonce. The output is the ciphertext followed by a 16-byte tag.
 */
public final class GcmCipher {

    private GcmCipher() {
    }

    /** Encrypts length bytes of in into out at outOffset: ciphertext then tag, length + 16 bytes. */
    public static int encrypt(byte[] key, byte[] nonce, byte[] ad, byte[] in, int inOffset, int length, byte[] out, int outOffset)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key, nonce, ad).doFinal(in, inOffset, length, out, outOffset);
        } catch (ShortBufferException e) {
            throw new IllegalArgumentException("output buffer too short", e);
        }
    }

    /** Other name of encrypt. */
    public static int seal(byte[] key, byte[] nonce, byte[] ad, byte[] in, int inOffset, int length, byte[] out, int outOffset)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        return encrypt(key, nonce, ad, in, inOffset, length, out, outOffset);
    }

    /**
     * Checks the tag and decrypts the first length bytes of in (ciphertext then tag) into out;
     * returns the plain length. A wrong tag throws AEADBadTagException.
     */
    public static int decrypt(byte[] key, byte[] nonce, byte[] ad, byte[] in, int length, byte[] out)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        try {
            return cipher(Cipher.DECRYPT_MODE, key, nonce, ad).doFinal(in, 0, length, out, 0);
        } catch (ShortBufferException e) {
            throw new IllegalArgumentException("output buffer too short", e);
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] nonce, byte[] ad)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        int[] state = new int[16];
        state[0] = 0x61707865;
        state[1] = 0x3320646e;
        state[2] = 0x79622d32;
        state[3] = 0x6b206574;
        for (int i = 0; i < 8; i++) {
            state[4 + i] = littleEndian(key, i * 4);
        }
        for (int i = 0; i < 4; i++) {
            state[12 + i] = littleEndian(nonce, i * 4);
        }
        for (int round = 0; round < 10; round++) {
            quarterRound(state, 0, 4, 8, 12);
            quarterRound(state, 1, 5, 9, 13);
            quarterRound(state, 2, 6, 10, 14);
            quarterRound(state, 3, 7, 11, 15);
            quarterRound(state, 0, 5, 10, 15);
            quarterRound(state, 1, 6, 11, 12);
            quarterRound(state, 2, 7, 8, 13);
            quarterRound(state, 3, 4, 9, 14);
        }
        // The subkey is words 0-3 and 12-15 of the permuted state.
        byte[] subkey = new byte[32];
        for (int i = 0; i < 4; i++) {
            putLittleEndian(subkey, i * 4, state[i]);
            putLittleEndian(subkey, 16 + i * 4, state[12 + i]);
        }
        byte[] shortNonce = new byte[12];
        System.arraycopy(nonce, 16, shortNonce, 4, 8);
        Cipher cipher = Cipher.getInstance("ChaCha20-Poly1305");
        try {
            cipher.init(mode, new SecretKeySpec(subkey, "ChaCha20"), new IvParameterSpec(shortNonce));
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException("bad nonce", e);
        }
        if (ad != null) {
            cipher.updateAAD(ad);
        }
        return cipher;
    }

    private static void quarterRound(int[] s, int a, int b, int c, int d) {
        s[a] += s[b];
        s[d] = Integer.rotateLeft(s[d] ^ s[a], 16);
        s[c] += s[d];
        s[b] = Integer.rotateLeft(s[b] ^ s[c], 12);
        s[a] += s[b];
        s[d] = Integer.rotateLeft(s[d] ^ s[a], 8);
        s[c] += s[d];
        s[b] = Integer.rotateLeft(s[b] ^ s[c], 7);
    }

    private static int littleEndian(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    private static void putLittleEndian(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
        b[off + 2] = (byte) (v >>> 16);
        b[off + 3] = (byte) (v >>> 24);
    }
}
