package libs;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

/**
 * The RSA parts of ADB authentication: the PKCS#1 v1.5 block that precedes a SHA-1 sized token
 * when it is signed with a raw RSA operation, and the public key in the form adbd stores it.
 */
public final class RsaHelper {
    /** The size of an ADB key: 2048 bits. */
    public static final int KEY_BYTES = 256;
    /** The size of the token the device sends, a SHA-1 digest. */
    public static final int TOKEN_BYTES = 20;

    /**
     * The DER DigestInfo prefix of a SHA-1 digest, which the padding ends with.
     */
    public static final int[] PADDING_WORDS = {
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14
    };

    /**
     * 0x00 0x01, then 0xFF bytes, then 0x00 and the SHA-1 DigestInfo prefix: with the 20-byte
     * token after it the block is exactly one key size long.
     */
    public static final byte[] SIGNATURE_PADDING = buildPadding();

    private RsaHelper() {
    }

    private static byte[] buildPadding() {
        byte[] padding = new byte[KEY_BYTES - TOKEN_BYTES];
        int ffEnd = padding.length - PADDING_WORDS.length - 1;
        padding[0] = 0x00;
        padding[1] = 0x01;
        for (int i = 2; i < ffEnd; i++) {
            padding[i] = (byte) 0xFF;
        }
        padding[ffEnd] = 0x00;
        for (int i = 0; i < PADDING_WORDS.length; i++) {
            padding[ffEnd + 1 + i] = (byte) PADDING_WORDS[i];
        }
        return padding;
    }

    /**
     * The public key as adbd keeps it: base64 of the key words (count, n0inv, modulus, R^2 mod n,
     * exponent, all little-endian 32-bit words), a space, the device name and a closing 0 byte.
     */
    public static byte[] wrap(RSAPublicKey key, String name) {
        int words = KEY_BYTES / 4;
        BigInteger n = key.getModulus();
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        BigInteger r = BigInteger.ONE.shiftLeft(KEY_BYTES * 8);
        BigInteger rr = r.multiply(r).mod(n);
        // n0inv is -1 / n[0] mod 2^32.
        BigInteger n0inv = n.mod(r32).modInverse(r32).negate().mod(r32);

        ByteBuffer buffer = ByteBuffer.allocate(4 * (3 + 2 * words)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(words);
        buffer.putInt(n0inv.intValue());
        putWords(buffer, n, words, r32);
        putWords(buffer, rr, words, r32);
        buffer.putInt(key.getPublicExponent().intValue());

        String text = Base64.getEncoder().encodeToString(buffer.array()) + " " + name + "\u0000";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** value as count little-endian words, the lowest word first. */
    private static void putWords(ByteBuffer buffer, BigInteger value, int count, BigInteger r32) {
        for (int i = 0; i < count; i++) {
            BigInteger[] parts = value.divideAndRemainder(r32);
            buffer.putInt(parts[1].intValue());
            value = parts[0];
        }
    }
}
