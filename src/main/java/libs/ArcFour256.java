package libs;

/**
 * arcfour256 (RFC 4345): RC4 with a 32-byte key whose first 1536 keystream bytes are dropped.
 */
public class ArcFour256 extends ArcFourCipher {
    public ArcFour256() {
        super(32, "arcfour256");
    }

    @Override
    public void init(byte[] iv, int mode, byte[] key) {
        super.init(iv, mode, key);
        // The weak start of the keystream is run through and thrown away.
        this.cipher.update(new byte[1536]);
    }
}
