/*
 * Encrypts or decrypts a whole stream in a framed format: a signed, versioned header, a
 * password-protected key block, a body of 16-byte blocks, and a trailer holding a length byte and
 * an HMAC. All work is driven by read(), which refills buffer with the processed output of one
 * chunk of up to 64 KiB. read(byte[], int, int) copies from that buffer and calls read() when it
 * runs dry. The header, chunk and final steps share AesCryptState for the cipher, the MAC,
 * headerPending, the count of blocks left (nonce) and lastBlockLength. Once the source is used up,
 * the final step emits or checks the trailer and sets finalized.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public final class AesCryptInputStream extends TrackedInputStream {
    public final AesCryptState state;
    public final boolean encrypting;
    public final long totalLength;
    /**
     * Number of bytes of the last 16-byte block that belong to the plaintext, taken from the
     * trailer's length byte, where 0 is read as 16.
     */
    public int trailerLength;
    /**
     * Output of the latest processed chunk; bufferPos is the next byte to hand out, and null means
     * nothing is ready yet.
     */
    public byte[] buffer;
    public int bufferPos;
    /**
     * Set once the trailer has been produced or checked; after that only the rest of buffer is
     * returned, then -1.
     */
    public boolean finalized;
    public long bytesRead;
    /**
     * Reused read area; 65536 is a multiple of 16, so only a short final chunk of plaintext needs
     * padding.
     */
    public final byte[] chunk = new byte[65536];

    public AesCryptInputStream(InputStream input, long length, boolean encrypt, java.lang.String password) {
        // An input that is already a ResumableCountingInputStream is used as it stands rather than
        // wrapped again.
        super(input instanceof ResumableCountingInputStream ? input : new ResumableCountingInputStream(input, length));
        this.state = new AesCryptState(password);
        this.totalLength = length;
        this.encrypting = encrypt;
        // Tracking fields are copied from a VerifiedInputStream so its checks carry over; its
        // start offset is taken only when no positive length is given.
        if (input instanceof VerifiedInputStream) {
            VerifiedInputStream tracked = (VerifiedInputStream) input;
            this.endOffset = tracked.endOffset;
            this.expected = tracked.expected;
            this.label = tracked.label;
            this.digest = tracked.digest;
            if (length <= 0L) {
                this.startOffset = tracked.startOffset;
            }
        }

        // Without a start offset the total length is used, so available counts down from it; e.g.
        // length 1000 after 200 bytes returned gives 800.
        if (this.startOffset <= 0L) {
            this.startOffset = length;
        }

    }

    @Override
    public final void close() {
        // The password bytes are zeroed and the cipher and MAC finished with their errors ignored,
        // so closing works on a stream stopped mid-way.
        ByteUtils2.closeStream(this.source);
        AesCryptState cryptState = this.state;
        if (cryptState.password != null) {
            Arrays.fill(cryptState.password, (byte) 0);
        }

        try {
            if (cryptState.cipher != null) {
                cryptState.cipher.doFinal();
            }
        } catch (Exception ignored) {
        }

        try {
            if (cryptState.mac != null) {
                cryptState.mac.doFinal();
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    @SneakyThrows
    public final int read() {
        // During decryption of the last chunk this limit hides the bytes past the stored plaintext
        // length.
        int limit = this.payloadLength();
        // After finalization the whole remaining buffer is returned, with no trimming.
        if (this.finalized) {
            if (this.buffer != null && this.bufferPos != this.buffer.length) {
                ++this.bufferPos;
                int value = this.buffer[this.bufferPos - 1] & 255;
                ++this.bytesRead;
                return value;
            } else {
                return -1;
            }
        } else {
            if (this.buffer != null && this.bufferPos < limit) {
                ++this.bufferPos;
                int value = this.buffer[this.bufferPos - 1] & 255;
                ++this.bytesRead;
                return value;
            } else {
                AesCryptState cryptState = this.state;
                // Decryption parses the header once, on the first refill; encryption instead
                // writes its header ahead of its first output.
                if (cryptState.headerPending && !this.encrypting) {
                    cryptState.headerPending = false;
                    InputStream source = this.source;
                    long remaining = this.totalLength;
                    Mac mac = cryptState.mac;
                    Cipher cipher = cryptState.cipher;
                    int lastBlockSize;

                    try {
                        byte[] header = new byte[5];
                        AesCryptState.readFully(source, header);
                        // file signature "AES"
                        if (header[0] != 65 || header[1] != 69 || header[2] != 83) {
                            throw new IOException(LocalizedText.get(TextIds.failed));
                        }

                        int version = header[3];
                        if (version < 1 || version > 2) {
                            throw new IOException("Unsupported version: " + version);
                        }

                        int headerLength = 134;
                        // Each extension is a 2-byte big-endian length followed by that many
                        // skipped bytes; a length of 0 ends the list, and every entry, the end
                        // mark included, adds its size plus 2. E.g. extensions of 10 and then 0
                        // bytes add 12 and 2, so headerLength goes from 134 to 148.
                        if (version == 2) {
                            byte[] extensionSize = new byte[2];

                            int extensionLength;
                            do {
                                AesCryptState.readFully(source, extensionSize);
                                extensionLength = (extensionSize[0] & 255) << 8 | extensionSize[1] & 255;
                                long skipLength = (long) extensionLength;
                                // A short skip means the stream ended inside an extension.
                                if (source.skip(skipLength) != skipLength) {
                                    throw new IOException("End of extension");
                                }

                                headerLength += extensionLength + 2;
                            } while (extensionLength != 0);
                        }

                        // copyRange is called on this block with the bounds 0/16, 16/64 and 64/96,
                        // giving the IV, the encrypted key material and its stored HMAC.
                        byte[] keyBlock = new byte[96];
                        AesCryptState.readFully(source, keyBlock);
                        cryptState.ivSpec = new IvParameterSpec(ByteRanges.copyRange(16L, 0, keyBlock));
                        // The password is stretched with the IV into the key that decrypts the key
                        // material and also keys the header HMAC.
                        cipher.init(2, cryptState.encKey = new SecretKeySpec(cryptState.stretch(cryptState.ivSpec.getIV(), cryptState.password), "AES"), cryptState.ivSpec);
                        byte[] encryptedKeys = ByteRanges.copyRange(64L, 16, keyBlock);
                        byte[] keys = cipher.doFinal(encryptedKeys);
                        // The decrypted key material supplies a second IV from its first 16 bytes
                        // and a 32-byte body key from offset 16.
                        cryptState.ivSpec2 = new IvParameterSpec(keys, 0, 16);
                        cryptState.macKey = new SecretKeySpec(keys, 16, 32, "AES");
                        mac.init(new SecretKeySpec(cryptState.encKey.getEncoded(), "HmacSHA256"));
                        // A header HMAC mismatch, as a wrong password gives, fails before any body
                        // is read.
                        if (!MessageDigest.isEqual(mac.doFinal(encryptedKeys), ByteRanges.copyRange(96L, 64, keyBlock))) {
                            throw new IOException(LocalizedText.get(TextIds.failed));
                        }

                        lastBlockSize = 0;
                        remaining -= (long) headerLength;
                        // What remains after the header must be whole 16-byte blocks; e.g.
                        // totalLength 166 with headerLength 134 leaves 32, so nonce becomes 2.
                        if (remaining % 16L != 0L) {
                            throw new IOException("Input corrupt");
                        }

                        // With an empty body the trailer's length byte comes next; 0 or end of
                        // stream is taken as 16.
                        if (remaining == 0L) {
                            lastBlockSize = source.read();
                            if (lastBlockSize <= 0) {
                                lastBlockSize = 16;
                            }
                        }

                        cryptState.nonce = remaining / 16L;
                        if (remaining > 0L && cryptState.nonce < 1L) {
                            throw new IOException("Total block < 1");
                        }

                        // The cipher and MAC are re-keyed with the body key and the second IV, so
                        // all later body processing uses them.
                        cipher.init(2, cryptState.macKey, cryptState.ivSpec2);
                        mac.init(new SecretKeySpec(cryptState.macKey.getEncoded(), "HmacSHA256"));
                    } catch (Exception e) {
                        // InvalidKeyException is reported as not supported; other failures that
                        // are not IOExceptions are wrapped with their text.
                        throw !(e instanceof InvalidKeyException) ? (e instanceof IOException ? (IOException) e : new IOException(e.toString())) : new IOException("Not supported!!!");
                    }

                    // Only an empty body sets trailerLength here; otherwise it is set after the
                    // last body chunk.
                    if (lastBlockSize > 0) {
                        this.trailerLength = lastBlockSize;
                    }
                }

                this.bufferPos = 0;

                this.buffer = null;
                // A processed chunk sets buffer, so the continue after it leaves this loop; the
                // final step runs only on a later refill.
                while (this.buffer == null) {
                    // Encryption reads until the source ends; decryption reads only while
                    // encrypted blocks remain, as counted by nonce.
                    if (this.encrypting || this.state.nonce > 0L) {
                        int length = this.chunk.length;
                        if (!this.encrypting) {
                            // Decryption never reads past the body, so the trailer stays in the
                            // source; e.g. 3 blocks left caps length at 48.
                            length = (int) Math.min((long) length, this.state.nonce * 16L);
                        }

                        if (length > 0) {
                            int firstRead = this.source.read(this.chunk, 0, length);
                            int count = ResumableCountingInputStream.readFully(this.source, this.chunk, firstRead, 0, length);
                            // A count of -1 skips chunk processing and leads to the final step.
                            if (count != -1) {
                                if (this.encrypting) {
                                    // lastBlockLength keeps the unpadded size of the latest chunk,
                                    // and its low 4 bits go into the trailer; e.g. 20 bytes are
                                    // padded with 12 zeros to 32 and store 4.
                                    this.state.lastBlockLength = count;
                                    // zero-pad to a whole block
                                    int padding = (16 - count % 16) % 16;
                                    if (padding > 0) {
                                        for (int index = 0; index < padding; ++index) {
                                            this.chunk[count + index] = 0;
                                        }

                                        count += padding;
                                    }
                                }

                                AesCryptState chunkState = this.state;
                                boolean encrypt = this.encrypting;
                                byte[] data = this.chunk;
                                Cipher cipher = chunkState.cipher;

                                byte[] output;
                                try {
                                    if (encrypt) {
                                        if (chunkState.headerPending) {
                                            chunkState.headerPending = false;
                                            // Input that already starts with the signature is
                                            // refused rather than encrypted twice.
                                            if (count >= 3 && data[0] == 65 && data[1] == 69 && data[2] == 83) {
                                                throw new IOException(LocalizedText.get(TextIds.encrypted));
                                            }

                                            // The header is emitted once, ahead of the first
                                            // chunk's body.
                                            byte[] header = chunkState.writeHeader((byte) 2);
                                            byte[] body = chunkState.processBlock(count, data);
                                            output = new byte[header.length + body.length];
                                            java.lang.System.arraycopy(header, 0, output, 0, header.length);
                                            java.lang.System.arraycopy(body, 0, output, header.length, body.length);
                                        } else {
                                            output = chunkState.processBlock(count, data);
                                        }
                                    } else {
                                        // update may produce fewer bytes than getOutputSize
                                        // allows, so the output is cut to what was produced.
                                        int outputSize = cipher.getOutputSize(count);
                                        byte[] decrypted = new byte[outputSize];
                                        int produced = cipher.update(data, 0, count, decrypted);
                                        // The MAC covers the encrypted bytes, and nonce drops by
                                        // the number of whole blocks consumed.
                                        chunkState.mac.update(data, 0, count);
                                        chunkState.nonce -= (long) (count / 16);
                                        output = produced < outputSize ? ByteRanges.copyPrefix(produced, decrypted) : decrypted;
                                    }
                                } catch (Exception e) {
                                    throw e instanceof IOException ? (IOException) e : new IOException(e.toString());
                                }

                                this.buffer = output;
                                // Once the last body block is decrypted, the next source byte is
                                // the trailer's length byte; 0 or end of stream means a full
                                // block.
                                if (!this.encrypting && this.state.nonce == 0L) {
                                    int lastBlockSize = this.source.read();
                                    if (lastBlockSize <= 0) {
                                        lastBlockSize = 16;
                                    }

                                    this.trailerLength = lastBlockSize;
                                }
                                continue;
                            }
                        }
                    }

                    // Reached when the source is exhausted, or when decrypting with no blocks
                    // left.
                    AesCryptState finalState = this.state;
                    boolean encryptFinal = this.encrypting;
                    InputStream source = this.source;
                    Mac mac = finalState.mac;
                    Cipher cipher = finalState.cipher;

                    byte[] tail;
                    try {
                        if (encryptFinal) {
                            byte[] header = new byte[0];
                            // An empty input still gets a header here, so it yields a header and
                            // trailer.
                            if (finalState.headerPending) {
                                finalState.headerPending = false;
                                header = finalState.writeHeader((byte) 2);
                            }

                            // Bytes the cipher still holds are added to the MAC before the 33-byte
                            // trailer of length byte and HMAC is built.
                            tail = cipher.doFinal();
                            if (tail.length > 0) {
                                mac.update(tail);
                            }

                            // last block length followed by the HMAC
                            byte[] trailer = new byte[33];
                            trailer[0] = (byte) ((int) (finalState.lastBlockLength & 15L));
                            java.lang.System.arraycopy(mac.doFinal(), 0, trailer, 1, 32);
                            if (tail.length > 0) {
                                byte[] joined = new byte[tail.length + trailer.length];
                                java.lang.System.arraycopy(tail, 0, joined, 0, tail.length);
                                java.lang.System.arraycopy(trailer, 0, joined, tail.length, trailer.length);
                                tail = joined;
                            } else {
                                tail = trailer;
                            }

                            // The header, any remaining cipher bytes and the trailer are joined in
                            // that order.
                            if (header.length > 0) {
                                byte[] joined = new byte[header.length + tail.length];
                                java.lang.System.arraycopy(header, 0, joined, 0, header.length);
                                java.lang.System.arraycopy(tail, 0, joined, header.length, tail.length);
                                tail = joined;
                            }
                        } else {
                            // The computed HMAC must equal the 32 bytes after the length byte, or
                            // the stream fails instead of ending.
                            tail = cipher.doFinal();
                            byte[] computedMac = mac.doFinal();
                            byte[] storedMac = new byte[32];
                            AesCryptState.readFully(source, storedMac);
                            if (!MessageDigest.isEqual(computedMac, storedMac)) {
                                throw new IOException(LocalizedText.get(TextIds.failed));
                            }
                        }
                    } catch (Exception e) {
                        throw e instanceof IOException ? (IOException) e : new IOException(e.toString());
                    }

                    this.buffer = tail;
                    this.finalized = true;
                    break;
                }

                // The recursive call returns the first byte of the new buffer; an empty buffer
                // leads to another refill, or to -1 once finalized.
                return this.read();
            }
        }
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) {
        // A null source is reported through Failures.fail; the 0 is returned only if that call
        // comes back.
        if (this.source == null) {
            Failures.fail("Underlying input stream is null");
            return 0;
        } else {
            Objects.requireNonNull(bytes);
            if (offset >= 0 && length >= 0 && length <= bytes.length - offset) {
                if (length == 0) {
                    return 0;
                } else {
                    int total = 0;
                    while (total < length) {
                        int limit = this.payloadLength();
                        // Runs are copied from the buffer up to payloadLength; once it is used up,
                        // the single-byte read refills it and its byte counts toward total.
                        if (this.buffer != null && this.bufferPos < limit) {
                            int count = Math.min(limit - this.bufferPos, length - total);
                            java.lang.System.arraycopy(this.buffer, this.bufferPos, bytes, offset + total, count);
                            this.bufferPos += count;
                            total += count;
                            this.bytesRead += (long) count;
                        } else {
                            if (this.finalized) {
                                // Returns the bytes gathered so far, or -1 if there are none, once
                                // the stream has ended.
                                return total != 0 ? total : -1;
                            }

                            int value = this.read();
                            if (value == -1) {
                                return total != 0 ? total : -1;
                            }

                            bytes[total + offset] = (byte) value;
                            ++total;
                        }
                    }

                    return total;
                }
            } else {
                TaggedFunction.throwOutOfBounds();
                return 0;
            }
        }
    }

    @Override
    public final long skip(long count) {
        long skipped;
        int read;
        // Skipped data still has to be processed, so it is read through in pieces of at most 8192
        // bytes, stopping early at end of stream; the result is the number actually consumed.
        for (skipped = 0L; skipped < count; skipped += (long) read) {
            byte[] scratch = new byte[8192];
            read = (int) Math.min(8192L, count - skipped);
            read = this.read(scratch, 0, read);
            if (read == -1) {
                break;
            }
        }

        return skipped;
    }

    @Override
    public final int available() {
        // startOffset minus the bytes returned so far, cast to int and then clamped at 0.
        return Math.max((int) (this.startOffset - this.bytesRead), 0);
    }

    // While decrypting the last chunk, the final block is cut to its stored length.
    public final int payloadLength() {
        if (this.buffer == null) {
            return 0;
        } else if (!this.encrypting && !this.finalized && this.state.nonce <= 0L) {
            // E.g. a 32-byte last buffer with trailerLength 5 gives 21 readable bytes, while
            // trailerLength 16 keeps all 32.
            return Math.max(0, this.buffer.length - 16 + this.trailerLength);
        } else {
            return this.buffer.length;
        }
    }
}
