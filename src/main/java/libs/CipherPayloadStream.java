/*
 * Encrypts a source stream as it is read. Each refill reads data into blockBuffer after the
 * reserved prefix, fills the prefix, and encrypts the block with a nonce built from blockIndex and
 * keyIv. The result is then served byte by byte from current, and read(byte[], int, int) is built
 * on single-byte read. mark and reset save and restore this state together with the source's own
 * mark, so they work only when the source supports marking.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Yields an optional 8-byte salt, then encrypted blocks built from the source. Each block holds
 * headerLength digest bytes and trailerSize random bytes followed by up to bufferSize minus
 * blockSize data bytes.
 */
public final class CipherPayloadStream extends VerifiedInputStream {
    public final CipherContext options;
    public final CipherHeader header;
    public final byte[] blockBuffer;
    /**
     * Size of the prefix reserved at the head of every block: headerLength digest bytes plus
     * trailerSize random bytes.
     */
    public final int blockSize;
    public final byte[] salt;
    /**
     * Eight bytes which, read as one long, are XORed with blockIndex to form each block's nonce.
     */
    public final byte[] keyIv;
    public final int headerLength;
    public final int trailerSize;
    public final SecureRandom random;
    public int blockIndex;
    /**
     * Index of the next byte in current. current holds the encrypted block or the salt being
     * served, and a null current means the next read refills it.
     */
    public int position;
    public byte[] current;
    public boolean eof;
    public boolean firstBlock;
    public int markedBlockIndex;
    public int markedPosition;
    public boolean markedEof;
    public boolean markedFirstBlock;
    public byte[] markedCurrent;

    public CipherPayloadStream(CipherContext options, InputStream input, String s) {
        super(input);
        this.random = new SecureRandom();
        this.firstBlock = true;
        this.options = options;
        this.header = options.config;
        int bufferSize = this.header.blockSize;
        int direction = this.header.blockMacBytes;
        int trailer = this.header.blockMacRandBytes;
        this.blockSize = direction + trailer;
        this.headerLength = direction;
        this.trailerSize = trailer;
        // With uniqueIv, a random salt is drawn for each stream. keyIv is then derived from the
        // salt through AesSivCrypto.decryptSiv, together with a path hash, or with a fresh 8-byte
        // array when externalIvChaining is off.
        if (this.header.uniqueIv) {
            byte[] hash;
            if (this.header.externalIvChaining) {
                hash = AesSivCrypto.hashPath(options, s);
            } else {
                hash = new byte[8];
            }

            this.salt = new byte[8];
            this.random.nextBytes(this.salt);

            byte[] derivedIv = null;
            try {
                derivedIv = AesSivCrypto.decryptSiv(options, hash, ArrayUtil.sized(8, this.salt));
            } catch (InvalidAlgorithmParameterException e) {
                AppLog.errorThrowableDefault(e);
                throw new RuntimeException(e);
            } catch (IllegalBlockSizeException e) {
                Errors.propagate(e);
                throw new RuntimeException(e);
            } catch (BadPaddingException e) {
                Errors.propagate(e);
                throw new RuntimeException(e);
            }
            this.keyIv = derivedIv;
        } else {
            this.salt = null;
            this.keyIv = new byte[8];
        }

        Cipher checkerCipher = CipherUtil.cipherForThread();

        try {
            ByteUtils2.initCipherFrom(options, 1, checkerCipher, this.keyIv);
        } catch (InvalidAlgorithmParameterException e) {
            Errors.propagate(e);
            throw new RuntimeException(e);
        }

        Cipher payloadCipher = AesSivCrypto.getCipher();

        try {
            ByteUtils2.initCipherFrom(options, 1, payloadCipher, this.keyIv);
        } catch (InvalidAlgorithmParameterException e) {
            Errors.propagate(e);
            throw new RuntimeException(e);
        }

        this.blockBuffer = new byte[bufferSize];
    }

    public int available() {
        return 0;
    }

    public void close() {
        ByteUtils2.closeStream(this.source);
    }

    /**
     * Does nothing when the source can't mark. Example: a blockBuffer of 4096 with blockSize 16
     * gives 4080 data bytes per block. With 100 bytes left in current and i = 5000, toBuffer is
     * 4900 and termIndex rounds 4900/4096 up to 2. bufferSize is then 3 * 4080 = 12240, so the
     * source is marked with 13264. The state and a copy of current are saved afterwards.
     */
    public synchronized void mark(int i) {
        if (!this.source.markSupported()) {
            return;
        }

        int blockCapacity = this.blockBuffer.length - this.blockSize;
        byte[] current = this.current;
        int blocksLeft = current == null ? 0 : current.length - this.position;
        int toBuffer = Math.max(0, i - blocksLeft);
        int termIndex = (toBuffer + this.blockBuffer.length - 1) / this.blockBuffer.length;
        int bufferSize = (termIndex + 1) * blockCapacity;
        this.source.mark(1024 + bufferSize);
        this.markedBlockIndex = this.blockIndex;
        this.markedPosition = this.position;
        this.markedEof = this.eof;
        this.markedFirstBlock = this.firstBlock;
        byte[] curr = this.current;
        if (curr != null) {
            byte[] currentCopy = new byte[curr.length];
            System.arraycopy(curr, 0, currentCopy, 0, curr.length);
            this.markedCurrent = currentCopy;
        } else {
            this.markedCurrent = null;
        }

    }

    public boolean markSupported() {
        return this.source.markSupported();
    }

    /**
     * Serves the pending block first. Once it is used up, this method either emits the salt (on
     * the first call with uniqueIv) or builds the next block and calls itself to serve it. After
     * eof, only the rest of current is returned, then -1.
     */
    public int read() throws IOException {
        byte[] pending = this.current;
        if (this.eof) {
            if (pending != null && this.position != pending.length) {
                return pending[this.position++] & 255;
            }
            return -1;
        }
        if (pending != null && this.position < pending.length) {
            return pending[this.position++] & 255;
        }
        if (this.firstBlock && this.header.uniqueIv) {
            this.firstBlock = false;
            this.current = this.salt;
            return this.read();
        }
        this.position = 0;
        this.current = null;
        int blockCapacity = this.blockBuffer.length - this.blockSize;
        // Data is placed after the header and random slots. A result of -1 leaves current null
        // and ends the stream.
        int read = this.source.read(this.blockBuffer, this.blockSize, blockCapacity);
        int readMore = ResumableCountingInputStream.readFully(this.source, this.blockBuffer, read, this.blockSize, blockCapacity);
        // end counts the prefix plus the data bytes, so it equals blockBuffer.length only for a
        // full block.
        if (readMore != -1) {
            byte[] block = this.blockBuffer;
            int end = readMore + this.blockSize;
            if (this.blockSize > 0) {
                if (this.trailerSize > 0) {
                    byte[] trailerPad = new byte[this.trailerSize];
                    this.random.nextBytes(trailerPad);
                    System.arraycopy(trailerPad, 0, block, this.headerLength, this.trailerSize);
                }

                // the header holds the first bytes of the digest in reverse order
                byte[] digest = ByteUtils2.digest(this.options.mac, block, this.headerLength, end - this.headerLength);
                // Example: with headerLength 4, block[0] to block[3] receive digest[7], digest[6],
                // digest[5] and digest[4].
                for (int i = 0; i < this.headerLength; i++) {
                    block[i] = digest[7 - i];
                }
            }

            try {
                // A short block is passed to encryptSivInternal over its first end bytes, and full
                // blocks go through CBC. The nonce is blockIndex XOR keyIv as a big-endian long;
                // for example, block 3 with a keyIv long of 0x10 gives 0x13.
                if (end != block.length) {
                    long blockNumber = (long) this.blockIndex;
                    long mask = Bytes.toLong(this.keyIv);
                    blockNumber = blockNumber ^ mask;
                    ByteBuffer nonce = ByteBuffer.allocate(8).putLong(blockNumber);
                    block = AesSivCrypto.encryptSivInternal(AesSivCrypto.getCipher(), this.options.mac, this.options.keySpec, this.options.keyBytes, nonce.array(), block, end);
                } else {
                    // The zero scan covers the whole buffer, header and trailer included, and runs
                    // only for full blocks when allowHoles is set.
                    boolean zeroBlock = this.header.allowHoles;
                    if (zeroBlock) {
                        for (byte b : block) {
                            if (b != 0) {
                                zeroBlock = false;
                                break;
                            }
                        }
                    }

                    // an all-zero block is passed through unchanged
                    if (!zeroBlock) {
                        long blockNumber = (long) this.blockIndex;
                        long mask = Bytes.toLong(this.keyIv);
                        blockNumber = blockNumber ^ mask;
                        ByteBuffer nonce = ByteBuffer.allocate(8).putLong(blockNumber);
                        block = CipherUtil.aesCbcCrypt(this.options, nonce.array(), block, 1);
                    }
                }
            } catch (Exception e) {
                // Any failure becomes an IOException that carries only the exception's text.
                // blockIndex still advances in finally.
                throw new IOException(e.toString());
            } finally {
                ++this.blockIndex;
            }

            this.current = block;
            // A full block is served at once. A short block falls through to set eof, so it is the
            // last block and the source is not read again. A readMore of 0 still yields a block
            // holding only the prefix.
            if (readMore + this.blockSize == this.blockBuffer.length) {
                return this.read();
            }
        }

        this.eof = true;
        return this.read();
    }

    /**
     * Fills output one byte at a time through read(). It returns -1 only when nothing was read;
     * otherwise it returns the count, which is below len only at the end of the stream.
     */
    public int read(byte[] output, int off, int len) throws IOException {
        if (this.source == null) {
            Preconditions.fail("Underlying input stream is null");
            return 0;
        } else {
            int count = 0;

            while (count < len) {
                int read = this.read();
                if (read == -1) {
                    return count == 0 ? -1 : count;
                }

                output[off + count] = (byte) read;
                ++count;
            }

            return count;
        }
    }

    /**
     * Rewinds the source and restores the saved state, copying markedCurrent again so the same
     * mark can be reset to repeatedly. A source without mark support yields an IOException, thrown
     * unchecked.
     */
    public synchronized void reset() {
        try {
            if (!this.source.markSupported()) {
                throw new IOException("Mark not supported");
            } else {
                this.source.reset();
                this.blockIndex = this.markedBlockIndex;
                this.position = this.markedPosition;
                this.eof = this.markedEof;
                this.firstBlock = this.markedFirstBlock;
                byte[] marked = this.markedCurrent;
                if (marked != null) {
                    byte[] currentCopy = new byte[marked.length];
                    System.arraycopy(marked, 0, currentCopy, 0, marked.length);
                    this.current = currentCopy;
                } else {
                    this.current = null;
                }

            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows t unchanged, checked or not, through an unchecked cast to the inferred type. The
     * return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
