/*
 * Generates keys in two ways, chosen by mode. Mode 0 makes 8-byte keys and repeats draws until
 * KeyChecks accepts the clamped bytes. Every other mode draws 32 bytes and masks fixed bits in the
 * upper half. setFrom prepares the inherited length and random source to match before
 * nextRandomBytes is called.
 */
package libs;

public class SecretKeyGenerator extends RandomBytes {
    public final byte mode;

    public SecretKeyGenerator(byte mode) {
        this.mode = mode;
    }

    @Override
    public void setFrom(RandomBytes source) {
        switch (this.mode) {
            case 0:
                super.setFrom(source);
                int keyLen = this.length;
                // A length of 0 or 7 is replaced by 8; any length other than 8 is logged and left
                // unchanged.
                if (keyLen == 0 || keyLen == 7) {
                    this.length = 8;
                } else if (keyLen != 8) {
                    ErrorLog.logError("DES key must be 64 bits long.");
                }
                return;
            default:
                // Other modes ignore the source's own settings and keep only its random generator,
                // paired with 256.
                super.setFrom(new RandomBytes(256, source.random));
                return;
        }
    }

    @Override
    public byte[] nextRandomBytes() {
        byte[] bytes;
        switch (this.mode) {
            case 0:
                bytes = new byte[8];
                // Loops draw, clamp and check, so the method returns only once hasInvalidBit
                // reports false for the clamped bytes.
                do {
                    this.random.nextBytes(bytes);
                    KeyChecks.clampBytes(bytes);
                } while (KeyChecks.hasInvalidBit(0, bytes));
                return bytes;
            default:
                bytes = super.nextRandomBytes();
                // Bytes 19, 23, 27 and 31 keep only their low four bits, and bytes 20, 24 and 28
                // have their low two bits cleared; for example, 0xFF becomes 0x0F and 0xFC
                // respectively.
                if (bytes.length == 32) {
                    bytes[19] = (byte) (bytes[19] & 15);
                    bytes[23] = (byte) (bytes[23] & 15);
                    bytes[27] = (byte) (bytes[27] & 15);
                    bytes[31] = (byte) (bytes[31] & 15);
                    bytes[20] = (byte) (bytes[20] & -4);
                    bytes[24] = (byte) (bytes[24] & -4);
                    bytes[28] = (byte) (bytes[28] & -4);
                } else {
                    ErrorLog.logError("Poly1305 key must be 256 bits.");
                    // Any length other than 32 is logged and null is returned.
                    bytes = null;
                }
                return bytes;
        }
    }

    public static void checkClampMask(byte mask, byte b) {
        // Logs when b lacks any bit set in mask; with mask 0x0F, b 0x1F passes but b 0x07 fails.
        if ((mask & (~b)) != 0) {
            ErrorLog.logError("Invalid format for r portion of Poly1305 key.");
        }
    }
}
