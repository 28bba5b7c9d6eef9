package libs;

/**
 * A buffered cipher that does no ciphering: bytes pass through unchanged, none is held back, and
 * there are no blocks to fill. It stands where a stream is set up without encryption.
 */
public class PlainCipher extends BufferedCipher {
    public PlainCipher() {
        this.buf = new byte[0];
        this.partialBlockOkay = true;
    }

    @Override
    public void init(boolean forEncryption, CipherParams params) {
        this.forEncryption = forEncryption;
    }

    @Override
    public int getUpdateOutputSize(int len) {
        return len;
    }

    @Override
    public int getOutputSize(int len) {
        return len;
    }

    /** Copies len bytes of in from inOff into out at outOff. */
    @Override
    public int processBytes(int inOff, int len, int outOff, byte[] in, byte[] out) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        if (outOff + len > out.length) {
            throw new DataLengthException("output buffer too short");
        }
        System.arraycopy(in, inOff, out, outOff, len);
        return len;
    }

    /** Nothing is held back, so nothing is left to write. */
    @Override
    public int doFinal(int outOff, byte[] out) {
        return 0;
    }

    @Override
    public void reset() {
        this.bufOff = 0;
    }
}
