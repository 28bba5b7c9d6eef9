/*
 * Keeps the three 32-bit keys of the traditional ZIP stream cipher, seeded from a password.
 * updateKeys advances them one byte at a time, and nextKeyByte derives one key byte from the third
 * key. CRC_TABLE is built once, when the class loads, and is shared by all instances.
 */
package libs;

public final class ZipCryptoKeys {
    public static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i;
            for (int j = 0; j < 8; j++) {
                if ((r & 1) == 1) {
                    // Each entry shifts its index right eight times, XOR-ing the constant after
                    // any shift that drops a one bit.
                    r = r >>> 1 ^ -306674912;
                } else {
                    r >>>= 1;
                }
            }
            CRC_TABLE[i] = r;
        }
    }

    public final int[] keys = new int[3];

    public final byte nextKeyByte() {
        int temp = keys[2] | 2;
        // Setting bit 1 and multiplying by temp^1 gives a product whose bits 8 to 15 become the
        // key byte. The result depends only on keys[2] and leaves it unchanged.
        return (byte) (temp * (temp ^ 1) >>> 8);
    }

    public final byte decryptByte() { return nextKeyByte(); }

    public final void initKeys(char[] password) {
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;
        for (char p: password) {
            // Only the low byte of each char is used, so characters above 0xFF lose their high
            // byte.
            updateKeys((byte) (p & 0xFF));
        }
    }

    public final void updateKeys(byte b) {
        int[] keys = this.keys;
        int k0 = keys[0];
        keys[0] = CRC_TABLE[(b ^ k0) & 0xFF] ^ (k0 >>> 8);
        // keys[1] uses the freshly updated keys[0], and keys[2] uses the new keys[1], so the three
        // steps must run in this order; the products wrap modulo 2^32.
        keys[1] = (keys[1] + (keys[0] & 0xFF)) * 134775813 + 1;
        int k2 = keys[2];
        keys[2] = CRC_TABLE[(((byte) (keys[1] >> 24)) ^ k2) & 0xFF] ^ (k2 >>> 8);
    }
}
