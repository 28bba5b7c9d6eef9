package libs;

/**
 * HMAC (RFC 2104) over a block digest: the key, hashed first when longer than the digest's
 * block, is padded to the block size and mixed with the inner pad 0x36 before the message and
 * the outer pad 0x5c before the inner hash.
 */
public class BufferedBuffer implements MessageAuthenticator {

    private static final byte IPAD = (byte) 0x36;
    private static final byte OPAD = (byte) 0x5C;

    public final BlockSizedDigest digest;
    /** The digest's (and the tag's) length in bytes. */
    public final int outputSize;
    /** The digest's internal block length in bytes. */
    public final int blockLength;
    private final byte[] inputPad;
    private final byte[] outputPad;

    public BufferedBuffer(BlockSizedDigest digest) {
        this.digest = digest;
        this.outputSize = digest.getDigestLength();
        this.blockLength = digest.getSize();
        this.inputPad = new byte[this.blockLength];
        this.outputPad = new byte[this.blockLength];
    }

    @Override
    public String getAlgorithmName() {
        return this.digest.getAlgorithm() + "/HMAC";
    }

    /**
     * Keys the MAC with the bytes of a key parameter.
     */
    @Override
    public void init(CipherParams params) {
        this.digest.reset();
        byte[] key = ((ByteArrayBlock) params).data;
        int keyLength = key.length;
        if (keyLength > this.blockLength) {
            this.digest.update(key, 0, keyLength);
            this.digest.doFinal(0, this.inputPad);
            keyLength = this.outputSize;
        } else {
            System.arraycopy(key, 0, this.inputPad, 0, keyLength);
        }
        for (int i = keyLength; i < this.inputPad.length; i++) {
            this.inputPad[i] = 0;
        }
        System.arraycopy(this.inputPad, 0, this.outputPad, 0, this.blockLength);
        for (int i = 0; i < this.blockLength; i++) {
            this.inputPad[i] ^= IPAD;
            this.outputPad[i] ^= OPAD;
        }
        this.digest.update(this.inputPad, 0, this.inputPad.length);
    }

    @Override
    public int getMacSize() {
        return this.outputSize;
    }

    @Override
    public void update(byte input) {
        this.digest.updateByte(input);
    }

    /** Same as {@link #update(byte)}. */
    public void writeByte(byte input) {
        update(input);
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        this.digest.update(input, offset, len);
    }

    @Override
    public int doFinal(byte[] output) {
        return doFinal(output, 0);
    }

    /**
     * Writes the tag at outOff, then restarts the MAC with the same key.
     */
    public int doFinal(byte[] output, int outOff) {
        byte[] inner = new byte[this.outputSize];
        this.digest.doFinal(0, inner);
        this.digest.update(this.outputPad, 0, this.outputPad.length);
        this.digest.update(inner, 0, inner.length);
        int len = this.digest.doFinal(outOff, output);
        this.digest.update(this.inputPad, 0, this.inputPad.length);
        return len;
    }

    @Override
    public void reset() {
        this.digest.reset();
        this.digest.update(this.inputPad, 0, this.inputPad.length);
    }
}
