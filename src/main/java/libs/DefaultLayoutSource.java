package libs;

/**
 * SipHash-2-4: a 64-bit MAC under a 128-bit key, with two compression rounds per 8-byte word and
 * four finalization rounds. The tag is written little-endian.
 */
public class DefaultLayoutSource implements MessageAuthenticator {

    public final int compressionRounds;
    public final int finalizationRounds;
    public long k0;
    public long k1;
    public long v0;
    public long v1;
    public long v2;
    public long v3;
    /** The bytes of the word being filled, low byte first. */
    public long word;
    public int wordPos;
    public int wordCount;

    public DefaultLayoutSource() {
        this(2, 4);
    }

    public DefaultLayoutSource(int compressionRounds, int finalizationRounds) {
        this.compressionRounds = compressionRounds;
        this.finalizationRounds = finalizationRounds;
    }

    @Override
    public String getAlgorithmName() {
        return "SipHash-" + this.compressionRounds + "-" + this.finalizationRounds;
    }

    /**
     * Keys the MAC with a 16-byte key parameter.
     */
    @Override
    public void init(CipherParams params) {
        if (!(params instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("'params' must be an instance of KeyParameter");
        }
        byte[] key = ((ByteArrayBlock) params).data;
        if (key.length != 16) {
            throw new IllegalArgumentException("'params' must be a 128-bit key");
        }
        this.k0 = littleEndianToLong(key, 0);
        this.k1 = littleEndianToLong(key, 8);
        reset();
    }

    @Override
    public int getMacSize() {
        return 8;
    }

    @Override
    public void update(byte input) {
        this.word = (this.word >>> 8) | ((input & 0xffL) << 56);
        if (++this.wordPos == 8) {
            processMessageWord();
            this.wordPos = 0;
        }
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        for (int i = 0; i < len; i++) {
            update(input[offset + i]);
        }
    }

    /** The 64-bit tag; resets the MAC. */
    public long doFinal() {
        // The partial word's bytes sit at the top of word; move them down and put the length in
        // the top byte.
        this.word >>>= (7 - this.wordPos) << 3;
        this.word >>>= 8;
        this.word |= (((this.wordCount << 3) + this.wordPos) & 0xffL) << 56;
        processMessageWord();
        this.v2 ^= 0xffL;
        applySipRounds(this.finalizationRounds);
        long result = this.v0 ^ this.v1 ^ this.v2 ^ this.v3;
        reset();
        return result;
    }

    @Override
    public int doFinal(byte[] output) {
        long result = doFinal();
        for (int i = 0; i < 8; i++) {
            output[i] = (byte) (result >>> (i << 3));
        }
        return 8;
    }

    @Override
    public void reset() {
        this.v0 = this.k0 ^ 0x736f6d6570736575L;
        this.v1 = this.k1 ^ 0x646f72616e646f6dL;
        this.v2 = this.k0 ^ 0x6c7967656e657261L;
        this.v3 = this.k1 ^ 0x7465646279746573L;
        this.word = 0;
        this.wordPos = 0;
        this.wordCount = 0;
    }

    private void processMessageWord() {
        ++this.wordCount;
        this.v3 ^= this.word;
        applySipRounds(this.compressionRounds);
        this.v0 ^= this.word;
    }

    private void applySipRounds(int n) {
        long r0 = this.v0;
        long r1 = this.v1;
        long r2 = this.v2;
        long r3 = this.v3;
        for (int r = 0; r < n; ++r) {
            r0 += r1;
            r2 += r3;
            r1 = Long.rotateLeft(r1, 13);
            r3 = Long.rotateLeft(r3, 16);
            r1 ^= r0;
            r3 ^= r2;
            r0 = Long.rotateLeft(r0, 32);
            r2 += r1;
            r0 += r3;
            r1 = Long.rotateLeft(r1, 17);
            r3 = Long.rotateLeft(r3, 21);
            r1 ^= r2;
            r3 ^= r0;
            r2 = Long.rotateLeft(r2, 32);
        }
        this.v0 = r0;
        this.v1 = r1;
        this.v2 = r2;
        this.v3 = r3;
    }

    private static long littleEndianToLong(byte[] bs, int off) {
        long v = 0;
        for (int b = 7; b >= 0; b--) {
            v = (v << 8) | (bs[off + b] & 0xffL);
        }
        return v;
    }
}
