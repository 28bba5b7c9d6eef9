/*
 * Wraps a block cipher, buffers input in one block-sized array and applies a PaddingScheme to the
 * final block. processBytes ciphers full blocks straight to the output but keeps a non-empty tail
 * in the buffer, so doFinal has a last block to pad when encrypting or to strip padding from when
 * decrypting. init must be called first to set the direction and seed the padding, and doFinal
 * resets the buffer afterwards.
 */
package libs;

public final class PaddedBufferedCipher extends BufferedCipher {
    public final PaddingScheme padding;

    public PaddedBufferedCipher(SymmetricBlockCipher cipher) {
        this(cipher, new ScrollerCompat((byte) 10));
    }

    public PaddedBufferedCipher(SymmetricBlockCipher cipher, PaddingScheme padding) {
        this.cipher = cipher;
        this.padding = padding;
        this.buf = new byte[cipher.getBlockSize()];
        this.bufOff = 0;
    }

    @Override
    public final int doFinal(int inOff, byte[] out) {
        int blockSize = this.cipher.getBlockSize();
        boolean encrypt = this.forEncryption;
        int bufOff = this.bufOff;
        PaddingScheme blockCipher = this.padding;
        int outPos;
        int processed;
        byte[] buf;
        SymmetricBlockCipher cipher;
        if (encrypt) {
            outPos = 0;
            // A full buffer is ciphered before padding, so room for two blocks is needed. With
            // 16-byte blocks, inOff 0 and a 20-byte out, this branch fails.
            if (bufOff == blockSize) {
                if ((blockSize * 2) + inOff > out.length) {
                    reset();
                    Errors.outputLengthError("output buffer too short");
                    return 0;
                }
                processed = this.cipher.processBlock(0, inOff, this.buf, out);
                this.bufOff = 0;
                bufOff = 0;
                outPos = processed;
            }
            // Padding fills buf from bufOff to the block end, so an empty buffer becomes a whole
            // padding block.
            blockCipher.transform(bufOff, this.buf);
            processed = outPos + this.cipher.processBlock(0, inOff + outPos, this.buf, out);
            reset();
            return processed;
        } else if (bufOff == blockSize) {
            cipher = this.cipher;
            buf = this.buf;
            // Decryption runs in place in buf, and update returns the pad count. For example, 16
            // decrypted bytes with 4 pad bytes copy 12 to out.
            processed = cipher.processBlock(0, 0, buf, buf);
            this.bufOff = 0;
            try {
                outPos = processed - blockCipher.update(this.buf);
                java.lang.System.arraycopy(this.buf, 0, out, inOff, outPos);
                return outPos;
            } finally {
                reset();
            }
        } else {
            reset();
            Preconditions.invalidData("last block incomplete in decryption");
            return 0;
        }
    }

    @Override
    public final int getOutputSize(int inOff) {
        inOff += this.bufOff;
        // With 16-byte blocks, bufOff 4 plus 20 gives 24, which is rounded up to 32. An exact 32
        // adds a whole padding block when encrypting.
        int extra = inOff % this.buf.length;
        if (extra != 0) {
            return (inOff - extra) + this.buf.length;
        }
        return this.forEncryption ? this.buf.length + inOff : inOff;
    }

    @Override
    public final int getUpdateOutputSize(int inOff) {
        inOff += this.bufOff;
        int extra = inOff % this.buf.length;
        // An exact multiple holds its last block back, so 32 buffered-plus-input bytes report 16.
        return extra == 0 ? Math.max(0, inOff - this.buf.length) : inOff - extra;
    }

    @Override
    public final void init(boolean forEncryption, CipherParams cipherParameters) {
        this.forEncryption = forEncryption;
        reset();
        // A RandomWrapper is unwrapped: its random seeds the padding, and only the inner params
        // reach the cipher.
        if (cipherParameters instanceof RandomWrapper) {
            RandomWrapper parametersWithRandom = (RandomWrapper) cipherParameters;
            this.padding.seed(parametersWithRandom.random);
            this.cipher.init(forEncryption, parametersWithRandom.inner);
            return;
        }
        this.padding.seed(null);
        this.cipher.init(forEncryption, cipherParameters);
    }

    @Override
    public final int processBytes(int inOff, int input, int inLen, byte[] in, byte[] out) {
        int outOff = 0;
        // Here input is the byte count and inLen is the output offset.
        if (input >= 0) {
            int blockSize = this.cipher.getBlockSize();
            int updateOutputSize = getUpdateOutputSize(input);
            if (updateOutputSize > 0
                    && updateOutputSize + inLen > out.length) {
                Errors.outputLengthError("output buffer too short");
                return 0;
            }
            updateOutputSize = this.buf.length - this.bufOff;

            // With 16-byte blocks, bufOff 0 and input 40, the buffer takes 16 bytes and is
            // ciphered, the loop ciphers 16 more, and 8 stay buffered. Input 32 leaves a full
            // block buffered, because the loop needs strictly more than one block.
            if (input > updateOutputSize) {
                java.lang.System.arraycopy(in, inOff, this.buf, this.bufOff, updateOutputSize);
                outOff = this.cipher.processBlock(0, inLen, this.buf, out) + 0;
                this.bufOff = 0;
                input -= updateOutputSize;
                inOff += updateOutputSize;
                while (input > this.buf.length) {
                    outOff += this.cipher.processBlock(inOff, inLen + outOff, in, out);
                    input -= blockSize;
                    inOff += blockSize;
                }
            }
            java.lang.System.arraycopy(in, inOff, this.buf, this.bufOff, input);
            this.bufOff += input;

            return outOff;
        }
        ErrorLog.argumentError("Can't have a negative input length!");
        return 0;
    }
}
