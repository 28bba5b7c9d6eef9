/*
 * Encrypts a byte stream in 4096-byte plaintext blocks. The constructor first writes an 18-byte
 * header: two version bytes and a random 16-byte file ID. Each block is then sealed with the
 * block's 8-byte big-endian index followed by the file ID as associated data, which binds every
 * block to its place in this file. The config picks AES-SIV, XChaCha20-Poly1305, or AES-GCM, run
 * either through MacReflection or through the FilterNode path; the non-SIV modes prepend a fresh
 * random nonce to each block. The write methods fill plainBuffer and call encryptBlock, which
 * advances blockIndex and resets bufferedCount; close seals the remainder and zeroes the key and
 * buffers.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

public final class EncryptingOutputStream extends OutputStream {

    public final OutputStream out;
    /**
     * Subkey derived from the master key using a mode-specific label: 64 bytes for SIV, 32
     * otherwise. close zeroes it.
     */
    public final byte[] contentKey;
    /**
     * 24 bytes for XChaCha, 16 for SIV or when gcmIv128 is set, 12 otherwise.
     */
    public final int nonceSize;
    public final boolean useXChaCha;
    public final boolean useSiv;
    public final SecureRandom random;

    // Buffer for accumulating plaintext before encryption
    public final byte[] plainBuffer;
    /**
     * Number of plaintext bytes waiting in plainBuffer, from 0 to 4096.
     */
    public int bufferedCount;
    /**
     * Count of blocks sealed so far; it forms bytes 0-7 of blockNonce, so reordering blocks breaks
     * authentication.
     */
    public long blockIndex;
    public boolean closed;

    // Pre-allocated reusable buffers (eliminates per-block allocations)
    public final byte[] nonce;         // Reusable nonce buffer
    /**
     * Pool of random bytes from which per-block nonces are sliced. 32768 bytes yield 2730 nonces
     * of 12 bytes before a refill.
     */
    public final byte[] keystream = new byte[4096 * 8]; // Buffered random bytes for nonces
    /**
     * Starting at the array length forces a refill before the first nonce is taken.
     */
    public int blockOffset = keystream.length;          // Offset into keystream
    public final byte[] blockOut;      // Reusable output buffer
    /**
     * Associated data for each block: bytes 0-7 hold blockIndex and bytes 8-23 hold the file ID.
     */
    public final byte[] blockNonce;    // Reusable block nonce for AAD

    // GCM mode reusables
    public final FilterNode filter;
    public final KeyParameter keyParam;

    public EncryptingOutputStream(OutputStream out, byte[] masterKey,
            GocryptFsConfig config) throws IOException {
        this.useXChaCha = config.xChaCha20Poly1305;
        this.useSiv = config.aesSiv;

        nonceSize = useXChaCha ? 24 : (useSiv || config.gcmIv128 ? 16 : 12);

        // The purpose label feeds the key derivation, so each mode gets a different subkey from
        // the same master key.
        String keyPurpose = useXChaCha ? "XChaCha20-Poly1305 file content encryption"
                : useSiv ? "AES-SIV-512 file content encryption" : "AES-GCM file content encryption";
        contentKey = config.deriveSubkey(keyPurpose, masterKey, useSiv ? 64 : 32);

        this.random = new SecureRandom();
        this.out = out;
        this.plainBuffer = new byte[4096];
        this.nonce = new byte[nonceSize];
        this.blockNonce = new byte[24];
        // Sized for nonce, a full block and a 16-byte tag; for 12-byte GCM nonces that is 12 +
        // 4096 + 16 = 4124.
        this.blockOut = new byte[nonceSize + 4096 + 16];
        this.bufferedCount = 0;
        this.blockIndex = 0;
        this.closed = false;

        // Initialize GCM based on mode
        if (!useXChaCha && !MacReflection.available) {
            // The filter is built only when XChaCha is off and MacReflection is unavailable. That
            // is the same condition that selects the filter branch in encryptBlock, as long as
            // MacReflection.available keeps its value.
            this.filter = new FilterNode(new CipherEngine((byte) 1), new GhashTable((byte) 1));
            this.keyParam = new KeyParameter(contentKey);
        } else {
            this.filter = null;
            this.keyParam = null;
        }

        // Write file header: version (2 bytes) + file ID (16 bytes)
        byte[] header = new byte[18];
        header[0] = 0;
        header[1] = 2; // version
        byte[] fileId = new byte[16];
        random.nextBytes(fileId);
        System.arraycopy(fileId, 0, header, 2, 16);
        // The file ID fills bytes 8-23 of blockNonce once; only bytes 0-7 change from block to
        // block.
        System.arraycopy(fileId, 0, blockNonce, 8, 16);
        out.write(header);
    }

    @Override
    public void write(int b) throws IOException {
        // A full buffer is sealed only when the next byte arrives, so a stream ending on an exact
        // block boundary leaves that last block for close.
        if (bufferedCount == plainBuffer.length) {
            encryptBlock(0, plainBuffer.length, plainBuffer);
        }
        plainBuffer[bufferedCount++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            Logger2.fail("Stream closed");
            return;
        }

        // Topping up a partial buffer first keeps block boundaries at multiples of 4096 of the
        // total input. Example: with 1000 buffered and len 10000, 3096 bytes are copied and
        // sealed, one 4096-byte block is sealed directly, and 808 bytes are buffered.
        if (bufferedCount > 0) {
            int space = plainBuffer.length - bufferedCount;
            int toCopy = Math.min(space, len);
            System.arraycopy(b, off, plainBuffer, bufferedCount, toCopy);
            bufferedCount += toCopy;
            off += toCopy;
            len -= toCopy;

            if (bufferedCount == plainBuffer.length) {
                encryptBlock(0, plainBuffer.length, plainBuffer);
            }
        }

        // Process full blocks directly from input (no copy needed)
        int blockSize = plainBuffer.length;
        // By this point bufferedCount is 0 whenever len is still positive, because the top-up
        // either used all input or filled and sealed the buffer.
        while (len >= blockSize) {
            encryptBlock(off, blockSize, b);
            off += blockSize;
            len -= blockSize;
        }

        // Buffer remaining partial block
        if (len > 0) {
            // Copying to offset 0 is valid because the buffer is empty here.
            System.arraycopy(b, off, plainBuffer, 0, len);
            bufferedCount = len;
        }
    }

    /**
     * Encrypts a block of data. Uses direct cipher API for GCM to avoid allocations.
     *
     * @param srcOffset offset in source array
     * @param length    number of bytes to encrypt
     * @param src       source byte array
     */
    public final void encryptBlock(int srcOffset, int length, byte[] src) throws IOException {
        try {
            // Build block nonce: blockIndex (8 bytes big-endian) + fileId (16 bytes)
            byte[] lastNonceSize2 = this.blockNonce;
            long input = this.blockIndex;
            // Big-endian encoding of the index; for example blockIndex 1 gives seven zero bytes
            // followed by 1.
            lastNonceSize2[0] = (byte) (input >>> 56);
            lastNonceSize2[1] = (byte) (input >>> 48);
            lastNonceSize2[2] = (byte) (input >>> 40);
            lastNonceSize2[3] = (byte) (input >>> 32);
            lastNonceSize2[4] = (byte) (input >>> 24);
            lastNonceSize2[5] = (byte) (input >>> 16);
            lastNonceSize2[6] = (byte) (input >>> 8);
            lastNonceSize2[7] = (byte) (input);

            if (useSiv) {
                // AES-SIV
                byte[] sealed = ArrayUtil.encryptSiv(
                        Arrays.copyOfRange(src, srcOffset, srcOffset + length),
                        new byte[][]{blockNonce}, contentKey);
                System.arraycopy(sealed, 0, blockOut, 0, sealed.length);
                out.write(blockOut, 0, sealed.length);
            } else {
                // Refill keystream buffer if needed
                if (blockOffset + nonceSize > keystream.length) {
                    random.nextBytes(keystream);
                    blockOffset = 0;
                }

                // Fetch nonce from keystream
                System.arraycopy(keystream, blockOffset, blockOut, 0, nonceSize);
                System.arraycopy(keystream, blockOffset, nonce, 0, nonceSize);
                blockOffset += nonceSize;

                int encLen;
                if (useXChaCha) {
                    GcmCipher.seal(contentKey, nonce, blockNonce,
                            src, srcOffset, length, blockOut, nonceSize);
                    // The ciphertext is written after the nonce in blockOut, and its length is the
                    // plaintext plus a 16-byte tag.
                    encLen = length + 16; // Poly1305 tag
                } else if (MacReflection.available) {
                    encLen = MacReflection.encrypt(MacReflection.cipher, contentKey, 16, blockOut, nonceSize, nonce, src, srcOffset, length, blockNonce);
                } else {
                    // GCM with a 128-bit tag, the random nonce, and blockNonce as associated data.
                    // finish appends the tag right after the ciphertext written by update.
                    filter.init(true, new AeadEngine(keyParam, 128, nonce, blockNonce));
                    encLen = filter.update(srcOffset, length, nonceSize, src, blockOut);
                    encLen += filter.finish(nonceSize + encLen, blockOut);
                }

                // Each stored block is nonce, ciphertext and tag; a full GCM block with a 12-byte
                // nonce is 4124 bytes.
                out.write(blockOut, 0, nonceSize + encLen);
            }

            blockIndex++;
            // The reset also runs after direct-from-input blocks, where the buffer was already
            // empty.
            bufferedCount = 0; // Reset buffer for next block
        } catch (Exception e) {
            // blockIndex was not yet incremented, so the message names the block that failed.
            throw new IOException("Encryption failed at block " + blockIndex, e);
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // Repeated calls do nothing after the first.
        if (closed)
            return;
        closed = true;
        try {
            // Encrypt remaining buffered data
            if (bufferedCount > 0) {
                // Only a non-empty remainder is sealed as a final short block; a stream that
                // received no bytes holds just the header.
                encryptBlock(0, bufferedCount, plainBuffer);
            }
            out.flush();
        } finally {
            // Close stream first to ensure resource cleanup
            out.close();

            // Security: clear sensitive content key and plaintext buffer from memory
            Arrays.fill(contentKey, (byte) 0);
            Arrays.fill(plainBuffer, (byte) 0);
            Arrays.fill(blockOut, (byte) 0);
        }
    }
}
