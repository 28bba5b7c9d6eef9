package libs;

import java.security.InvalidKeyException;

import javax.crypto.spec.DESKeySpec;

/**
 * DES key checks: odd parity and the weak and semi-weak keys.
 */
public final class KeyChecks {

    private KeyChecks() {
    }

    /**
     * Sets the low bit of each byte so that every byte has an odd number of one bits.
     */
    public static void clampBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            bytes[i] = (byte) ((b & 0xfe)
                    | ((((b >> 1) ^ (b >> 2) ^ (b >> 3) ^ (b >> 4) ^ (b >> 5) ^ (b >> 6) ^ (b >> 7)) ^ 0x01) & 0x01));
        }
    }

    /**
     * Whether the 8 bytes at offset form one of the 16 weak or semi-weak DES keys.
     */
    public static boolean hasInvalidBit(int offset, byte[] key) {
        try {
            return DESKeySpec.isWeak(key, offset);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("key too short for a DES key", e);
        }
    }
}
