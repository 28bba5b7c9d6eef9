package libs;

/**
 * CBC-MAC over a block cipher: the message is encrypted in CBC mode under a zero IV and the tag
 * is the leading macSize bytes of the last block. Without a padding the last block is filled with
 * zeros; with one, a full last block is processed first and a padded block follows.
 */
public class BlockMacSpec implements MessageAuthenticator {

    private final BlockCipherCore cipher;
    private final BlockPadding padding;
    private final byte[] mac;
    private final byte[] buf;
    private final int macSize;
    private int bufOff;

    /** A MAC of half the cipher's block, unpadded. */
    public BlockMacSpec(SymmetricBlockCipher cipher) {
        this(cipher, cipher.getBlockSize() * 8 / 2, null);
    }

    /**
     * A MAC of macSizeInBits (a multiple of 8, at most the block size) with the given padding, or
     * zero filling when padding is null.
     */
    public BlockMacSpec(SymmetricBlockCipher cipher, int macSizeInBits, BlockPadding padding) {
        if (macSizeInBits % 8 != 0) {
            throw new IllegalArgumentException("MAC size must be multiple of 8");
        }
        this.cipher = new BlockCipherCore(cipher);
        this.padding = padding;
        this.macSize = macSizeInBits / 8;
        this.mac = new byte[cipher.getBlockSize()];
        this.buf = new byte[cipher.getBlockSize()];
        this.bufOff = 0;
    }

    @Override
    public String getAlgorithmName() {
        return this.cipher.cipher.getAlgorithm();
    }

    @Override
    public void init(CipherParams params) {
        reset();
        this.cipher.init(true, params);
    }

    @Override
    public int getMacSize() {
        return this.macSize;
    }

    @Override
    public void update(byte input) {
        if (this.bufOff == this.buf.length) {
            this.cipher.processBlock(0, 0, this.buf, this.mac);
            this.bufOff = 0;
        }
        this.buf[this.bufOff++] = input;
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int blockSize = this.cipher.getBlockSize();
        int gapLen = blockSize - this.bufOff;
        if (len > gapLen) {
            System.arraycopy(input, offset, this.buf, this.bufOff, gapLen);
            this.cipher.processBlock(0, 0, this.buf, this.mac);
            this.bufOff = 0;
            len -= gapLen;
            offset += gapLen;
            while (len > blockSize) {
                this.cipher.processBlock(offset, 0, input, this.mac);
                len -= blockSize;
                offset += blockSize;
            }
        }
        System.arraycopy(input, offset, this.buf, this.bufOff, len);
        this.bufOff += len;
    }

    @Override
    public int doFinal(byte[] output) {
        int blockSize = this.cipher.getBlockSize();
        if (this.padding == null) {
            while (this.bufOff < blockSize) {
                this.buf[this.bufOff++] = 0;
            }
        } else {
            if (this.bufOff == blockSize) {
                this.cipher.processBlock(0, 0, this.buf, this.mac);
                this.bufOff = 0;
            }
            this.padding.transform(this.bufOff, this.buf);
        }
        this.cipher.processBlock(0, 0, this.buf, this.mac);
        System.arraycopy(this.mac, 0, output, 0, this.macSize);
        reset();
        return this.macSize;
    }

    @Override
    public void reset() {
        java.util.Arrays.fill(this.buf, (byte) 0);
        this.bufOff = 0;
        this.cipher.reset();
    }
}
