package libs;

/**
 * arcfour128 (RFC 4345): RC4 with a 16-byte key whose first 1536 keystream bytes are dropped.
 */
public class ArcFour128 extends ArcFourCipher {
    public ArcFour128() {
        super(16, "arcfour128");
    }

    @Override
    public void init(byte[] iv, int mode, byte[] key) {
        super.init(iv, mode, key);
        // The weak start of the keystream is run through and thrown away.
        this.cipher.update(new byte[1536]);
    }
}
