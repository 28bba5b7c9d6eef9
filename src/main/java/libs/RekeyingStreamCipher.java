/*
 * CBC byte cipher that swaps in a new key and IV after every 1024 bytes. Each byte goes through
 * mapByte, which counts it and rekeys when the count reaches a multiple of 1024; the new key is
 * the fixed 32-byte TABLE decrypted under the current key, and the new IV is the old IV encrypted
 * under the new key. init must run first, since it resets the count and captures the key that
 * rekeying starts from.
 */
package libs;

public final class RekeyingStreamCipher extends ByteMappingCipher {
    public static final byte[] TABLE = new byte[]{105, (byte) 0, (byte) 114, (byte) 34, (byte) 100, (byte) -55, (byte) 4, (byte) 35, (byte) -115, (byte) 58, (byte) -37, (byte) -106, (byte) 70, (byte) -23, (byte) 42, (byte) -60, (byte) 24, (byte) -2, (byte) -84, (byte) -108, (byte) 0, (byte) -19, (byte) 7, (byte) 18, (byte) -64, (byte) -122, (byte) -36, (byte) -62, (byte) -17, (byte) 76, (byte) -87, (byte) 43};
    /**
     * Bytes mapped since the last init or reset.
     */
    public long byteCount = 0;
    public final CbcEngine engine;
    public boolean forEncryption;
    /**
     * Key bytes the next rekey derives from; each rekey replaces it.
     */
    public ByteArrayBlock keyParams;

    public RekeyingStreamCipher(SymmetricBlockCipher cipher) {
        super(cipher);
        // The engine receives the block size times eight, e.g. 64 for an 8-byte block.
        this.engine = new CbcEngine(cipher, cipher.getBlockSize() * 8);
    }

    @Override
    public final void init(boolean encrypt, CipherParams marker4) {
        this.byteCount = 0;
        this.engine.init(encrypt, marker4);
        this.forEncryption = encrypt;
        // Unwraps the IV, random and S-box layers in that order. Whatever is left must be a
        // ByteArrayBlock, or the cast throws.
        if (marker4 instanceof ParametersWithIv) {
            marker4 = ((ParametersWithIv) marker4).parameters;
        }
        if (marker4 instanceof RandomWrapper) {
            marker4 = ((RandomWrapper) marker4).inner;
        }
        if (marker4 instanceof SBoxParams) {
            marker4 = (CipherParams) ((SBoxParams) marker4).parameters;
        }
        this.keyParams = (ByteArrayBlock) marker4;
    }

    @Override
    public final java.lang.String getAlgorithm() {
        java.lang.String b = this.engine.getAlgorithm();
        // Swaps the first slash for "/G", so a name "A/B" becomes "A/GB"; a name without a slash
        // makes substring throw.
        return new StringBuilder(b.substring(0, b.indexOf(47))).append("/G").append(b.substring(b.indexOf(47) + 1)).toString();
    }

    @Override
    public final byte mapByte(byte b) {
        // derive a new key and IV after every 1024 bytes
        if (this.byteCount > 0 && this.byteCount % 1024 == 0) {
            byte[] bArr;
            SymmetricBlockCipher cipher = this.engine.cipher;
            cipher.init(false, this.keyParams);
            byte[] bArr2 = new byte[32];
            bArr = TABLE;
            cipher.processBlock(0, 0, bArr, bArr2);
            cipher.processBlock(8, 8, bArr, bArr2);
            cipher.processBlock(16, 16, bArr, bArr2);
            cipher.processBlock(24, 24, bArr, bArr2);
            this.keyParams = new ByteArrayBlock(0, 32, bArr2);
            CbcEngine cbcEngine = this.engine;
            cipher.init(true, this.keyParams);
            bArr = ExifWebpUtils.cloneBytes(cbcEngine.iv);
            // Encrypts the IV copy in place, one block from offset 0, under the new key.
            cipher.processBlock(0, 0, bArr, bArr);
            cbcEngine.init(this.forEncryption, new ParametersWithIv(this.keyParams, bArr));
        }
        this.byteCount++;
        return this.engine.mapByte(b);
    }

    @Override
    public final int getBlockSize() {
        return this.engine.blockSize;
    }

    @Override
    public final int processBlock(int i, int i2, byte[] bArr, byte[] bArr2) {
        CbcEngine cbcEngine = this.engine;
        // Sends the block through update so every byte counts toward rekeying.
        update(i, cbcEngine.blockSize, i2, bArr, bArr2);
        return cbcEngine.blockSize;
    }

    @Override
    public final void reset() {
        this.byteCount = 0;
        this.engine.reset();
    }
}
