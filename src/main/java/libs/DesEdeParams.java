package libs;

/**
 * Key material for two-key (16 bytes) or three-key (24 bytes) triple DES: odd parity, no weak
 * DES key among its parts, and parts that differ so the key is a real EDE key.
 */
public class DesEdeParams extends SecretKeyGenerator {

    public DesEdeParams(byte mode) {
        super(mode);
    }

    /**
     * Takes the random source and the key length: 0 or 168 bits give 24 bytes, 112 bits 16
     * bytes; other lengths must be 16 or 24 bytes.
     */
    @Override
    public void setFrom(RandomBytes source) {
        this.random = source.random;
        this.length = (source.length + 7) / 8;
        if (this.length == 0 || this.length == 21) {
            this.length = 24;
        } else if (this.length == 14) {
            this.length = 16;
        } else if (this.length != 24 && this.length != 16) {
            ErrorLog.logError("DESede key must be 192 or 128 bits long.");
        }
    }

    @Override
    public byte[] nextRandomBytes() {
        byte[] key = new byte[this.length];
        do {
            this.random.nextBytes(key);
            KeyChecks.clampBytes(key);
        } while (isWeak(key) || !isRealEdeKey(key));
        return key;
    }

    private static boolean isWeak(byte[] key) {
        for (int off = 0; off < key.length; off += 8) {
            if (KeyChecks.hasInvalidBit(off, key)) {
                return true;
            }
        }
        return false;
    }

    /** Two-key: the parts differ; three-key: every pair of parts differs. */
    private static boolean isRealEdeKey(byte[] key) {
        boolean diff12 = false;
        boolean diff13 = false;
        boolean diff23 = false;
        for (int i = 0; i < 8; i++) {
            diff12 |= key[i] != key[i + 8];
            if (key.length == 24) {
                diff13 |= key[i] != key[i + 16];
                diff23 |= key[i + 8] != key[i + 16];
            }
        }
        return key.length == 16 ? diff12 : diff12 && diff13 && diff23;
    }
}
