/*
 * Encrypts written data through a caller-supplied Cipher while also chaining each 16-byte block
 * into a running value computed with a second cipher built from the same key. write can mirror the
 * plaintext to fileOut. It keeps a trailing partial block in buffer and passes 16-byte-aligned
 * runs to processBlocks. processBlocks cuts those runs at segment boundaries and starts a fresh
 * chained value at each one. encryptChunk updates the chained value, then pushes the bytes through
 * the main cipher. close must be called last: it processes the leftover partial block, closes
 * fileOut, then finish writes the cipher's final output and closes the stream.
 */
package libs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CtrCipherOutputStream extends ChunkedOutputStream {
    public final Cipher cipher;
    public long processed;
    public final FileOutputStream fileOut;
    public final byte[] buffer;
    public final OutputStream out2;
    public int bufferLength;
    public final byte[] singleByteBuf = new byte[1];
    /**
     * Holds one array per segment, and each is the same array that encryptChunk changes in place,
     * so once a segment ends its entry holds that segment's final chained value.
     */
    public final ArrayList counterBlocks;
    public final byte[] iv;
    /**
     * Value of processed at which the current segment ends; it starts at 0, so the first write
     * opens segment one with remaining 0.
     */
    public long blockEnd;
    public final Cipher ctrCipher;
    public byte[] counter;
    public byte[] pendingOutput;

    public CtrCipherOutputStream(byte[] iv, OutputStream output, Cipher cipher, SecretKeySpec keyRaw, FileOutputStream fileOut) {
        super(output);
        this.out2 = output;
        this.cipher = cipher;
        this.buffer = new byte[16];
        this.counterBlocks = new ArrayList<>();
        this.fileOut = fileOut;
        this.iv = iv;
        this.ctrCipher = CryptoUtils.createCipher(keyRaw, 1);
    }

    public final void finish() throws IOException {
        try {
            this.pendingOutput = this.cipher.doFinal();
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            this.pendingOutput = null;
        }
        try {
            flush();
        } finally {
            this.out.close();
        }
    }

    public final void close() throws IOException {
        try {
            // Runs the held partial block of 0 to 15 bytes before closing, so those bytes still
            // reach both ciphers.
            processBlocks(0, this.bufferLength, this.buffer);
            this.bufferLength = 0;
        } catch (IOException e) {
            // On failure both streams are still closed, and an exception from closing out is
            // attached to the original instead of replacing it.
            IoUtils.closeStream(this.fileOut);
            try {
                this.out.close();
            } catch (IOException suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        IoUtils.closeStream(this.fileOut);
        finish();
    }

    public final void flush() throws IOException {
        byte[] bArr = this.pendingOutput;
        OutputStream outputStream = this.out2;
        if (bArr != null) {
            outputStream.write(bArr);
            // Cleared only after the write succeeds, so a failed write keeps the bytes pending.
            this.pendingOutput = null;
        }
        outputStream.flush();
    }

    public final void processBlocks(int offset, int length, byte[] data) throws IOException {
        if (length > 0) {
            // A run that ends exactly at blockEnd does not open a new segment; the next write
            // does, entering here with remaining 0.
            while (length + this.processed > this.blockEnd) {
                int remaining = (int) (this.blockEnd - this.processed);
                if (remaining > 0) {
                    encryptChunk(offset, remaining, data);
                    int processed = offset + remaining;
                    length -= remaining;
                    offset = processed;
                }
                IvParameterSpec defaultIv = CryptoUtils.zeroIv;
                byte[] nextCounter = new byte[16];
                byte[] iv = this.iv;
                // Each segment starts from iv bytes 16 to 23 written twice, so iv must hold at
                // least 24 bytes, and every segment starts from the same value.
                System.arraycopy(iv, 16, nextCounter, 0, 8);
                System.arraycopy(iv, 16, nextCounter, 8, 8);
                this.counter = nextCounter;
                this.counterBlocks.add(nextCounter);

                // Segment i (1..8) is i * 128 KiB long; after those, segments are 1 MiB long
                long position = this.processed;
                long blockStart = 0L;
                long blockEnd;
                int i = 1;
                while (true) {
                    if (i > 8) {
                        // After the eight growing segments, which together cover 4,718,592 bytes
                        // (blockStart here), boundaries fall every 1 MiB. For example, position
                        // 5,000,000 gives 281,408 masked to 0, so blockEnd = 4,718,592 + 1,048,576
                        // = 5,767,168.
                        blockEnd = (position - blockStart & ~0xfffffL) + blockStart + 1048576L;
                        break;
                    }
                    // Segment i spans blockStart to blockStart + i*131072. For example, position
                    // 131072 falls outside segment 1 and lands in segment 2, which ends at 393216.
                    blockEnd = 131072 * i + blockStart;
                    if (position >= blockStart && position < blockEnd) {
                        break;
                    }
                    i++;
                    blockStart = blockEnd;
                }
                this.blockEnd = blockEnd;
            }
            // Bytes that stay inside the current segment, which is the whole run when no boundary
            // was crossed.
            if (length > 0) {
                encryptChunk(offset, length, data);
            }
        }
    }

    public final void encryptChunk(int offset, int length, byte[] data) throws IOException {
        // Clear stale padding bytes beyond the chunk
        if ((length & 0xF) != 0) {
            // For the short final block from close (offset 0, under 16 bytes), this zero-fills the
            // rest of the buffer so the 16-byte loop below XORs zeros there.
            java.util.Arrays.fill(data, length, 16, (byte) 0);
        }
        byte[] counterBlock = this.counter;
        IvParameterSpec defaultIv = CryptoUtils.zeroIv;
        for (int i = 0; i < length; i += 16) {
            // XOR data with counter block
            for (int j = 0; j < 16; j++) {
                counterBlock[j] = (byte) (counterBlock[j] ^ data[offset + i + j]);
            }
            // Encrypt the counter block in place
            try {
                // Output overwrites input, so counterBlock carries the chain into the next group
                // and into its counterBlocks entry.
                this.ctrCipher.doFinal(counterBlock, 0, 16, counterBlock);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
        this.counter = counterBlock;
        // Feed the data through the cipher and write its output
        updateAndWrite(data, offset, length);
        // Counted only after writing; processBlocks compares this total with blockEnd.
        this.processed += length;
    }

    public final void updateAndWrite(byte[] data, int offset, int length) throws IOException {
        // Cipher.update may hold back input and return null or fewer bytes, and the held bytes
        // come out on later calls or in doFinal.
        byte[] batch = this.cipher.update(data, offset, length);
        this.pendingOutput = batch;
        if (batch != null) {
            this.out2.write(batch);
            this.pendingOutput = null;
        }
    }

    public final void write(int byteOfData) throws IOException {
        byte[] singleByteBuf = this.singleByteBuf;
        singleByteBuf[0] = (byte) byteOfData;
        write(singleByteBuf, 0, 1);
    }

    public final void write(byte[] dataBlock) throws IOException {
        write(dataBlock, 0, dataBlock.length);
    }

    public final void write(byte[] sourceBuffer, int offset, int bytesToWrite) throws IOException {
        FileOutputStream fileOut = this.fileOut;
        if (fileOut != null) {
            // The plaintext copy is written before any buffering, so fileOut receives the bytes
            // exactly as given.
            fileOut.write(sourceBuffer, offset, bytesToWrite);
        }
        // Fill residual buffer if needed
        while (this.bufferLength < 16 && this.bufferLength > 0 && bytesToWrite > 0) {
            // Tops up a partly filled buffer from the new data first, so byte order is kept before
            // any aligned run is processed.
            this.buffer[this.bufferLength++] = sourceBuffer[offset++];
            bytesToWrite--;
        }
        if (this.bufferLength == 16) {
            processBlocks(0, this.bufferLength, this.buffer);
            this.bufferLength = 0;
        }
        // Buffer remaining partial block
        if ((bytesToWrite & 0xF) != 0) {
            // This point is reached only with an empty buffer, because the top-up loop either
            // filled and processed it or used up the input. For example, 37 bytes gives aligned
            // 32: the last 5 are held and 32 are processed now.
            int aligned = bytesToWrite & 0xFFFFFFF0;
            this.bufferLength = bytesToWrite - aligned;
            byte[] buffer = this.buffer;
            System.arraycopy(sourceBuffer, offset + aligned, buffer, 0, this.bufferLength);
            bytesToWrite -= this.bufferLength;
        }
        processBlocks(offset, bytesToWrite, sourceBuffer);
    }
}
