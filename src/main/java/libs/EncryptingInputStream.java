/*
 * Turns a plaintext stream into an encrypted one as it is read. The first bytes out are an 18-byte
 * header carrying a random file ID. After that the source is consumed in 4096-byte chunks, and
 * encryptChunk encrypts each one on demand and serves it from outBuffer. The constructor picks the
 * cipher once: XChaCha20-Poly1305, AES-SIV, or AES-GCM (NativeAes if available, otherwise the
 * GcmEngine fallback), with a subkey derived from the master key for that mode. fillBuffer alone
 * advances the stream, and the read methods and available work off outPos and outLength.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class EncryptingInputStream extends InputStream {
  public final byte[] key;
  public final boolean useXChaCha;
  public final boolean useSiv;
  public final int nonceSize;
  /**
   * Nonces are sliced from this pool, so SecureRandom is called once per 32768 bytes rather than
   * once per chunk.
   */
  public final byte[] randomPool = new byte[32768];
  /**
   * Starting at the pool length makes the first non-SIV chunk refill the pool before taking its
   * nonce.
   */
  public int randomPos = 32768;
  public final InputStream source;
  public final SecureRandom random;

  public final byte[] plainChunk;
  public final byte[] nonce;
  /**
   * Holds the 8-byte chunk number followed by the 16-byte file ID; it is rewritten for each chunk
   * and handed to whichever cipher runs.
   */
  public final byte[] counterBlock;

  public final byte[] outBuffer;
  public int outPos;
  public int outLength;
  public long chunkCounter;
  public boolean eof;
  public boolean closed;
  public boolean headerWritten;

  public final GcmEngine gcmEngine;
  public final ByteArrayBlock keyCipher;
  public final byte[] fileId;

  public EncryptingInputStream(InputStream source, byte[] masterKey, GocryptFsConfig config) {
    this.outPos = 0;
    this.outLength = 0;
    this.chunkCounter = 0L;
    this.eof = false;
    this.closed = false;
    this.headerWritten = false;

    this.source = source;
    this.useXChaCha = config.xChaCha20Poly1305;
    this.useSiv = config.aesSiv;
    // Nonce length is 24 for XChaCha20, 16 for AES-SIV or when gcmIv128 is set, and 12 otherwise.
    this.nonceSize = this.useXChaCha ? 24 : (this.useSiv || config.gcmIv128 ? 16 : 12);

    java.lang.String purposeString =
        this.useXChaCha
            ? "XChaCha20-Poly1305 file content encryption"
            : (this.useSiv
                ? "AES-SIV-512 file content encryption" : "AES-GCM file content encryption");

    // AES-SIV takes a 64-byte subkey; the other modes take 32 bytes.
    this.key = config.deriveSubkey(purposeString, masterKey, this.useSiv ? 64 : 32);
    this.random = new SecureRandom();
    this.plainChunk = new byte[4096];
    this.nonce = new byte[this.nonceSize];
    this.counterBlock = new byte[24];

    // Sized for the largest chunk output: 4096 plaintext bytes, the nonce prefix and 16 further
    // bytes.
    int outBufferSize = 4096 + this.nonceSize + 16;
    this.outBuffer = new byte[outBufferSize];

    // The pure-Java GCM engine is built only when AES-GCM runs without NativeAes; otherwise both
    // fields stay null.
    if (!this.useXChaCha && !NativeAes.available) {
      this.gcmEngine = new GcmEngine(new AesEngine((byte) 1), new GhashTable((byte) 1));
      this.keyCipher = new ByteArrayBlock(this.key);
    } else {
      this.gcmEngine = null;
      this.keyCipher = null;
    }

    // The same file ID goes into the header and into bytes 8 to 23 of counterBlock, where it stays
    // for every chunk.
    this.fileId = new byte[16];
    this.random.nextBytes(this.fileId);
    java.lang.System.arraycopy(this.fileId, 0, this.counterBlock, 8, 16);
  }

  /**
   * Encrypts plainData[0, plainLen) as chunk number chunkCounter into outBuffer from position 0,
   * sets outLength and then increments chunkCounter, so chunks must be encrypted in stream order.
   */
  public final void encryptChunk(int plainLen, byte[] plainData)
      throws IllegalAccessException,
          InvocationTargetException,
          InvalidKeyException,
          NoSuchAlgorithmException,
          BadPaddingException,
          IllegalBlockSizeException,
          NoSuchPaddingException,
          DataLengthException {
    long counter = this.chunkCounter;
    byte[] ctrBlock = this.counterBlock;

    // Big-endian chunk number, followed by the file ID already stored at offset 8.
    ctrBlock[0] = (byte) (counter >>> 56);
    // For chunk 258 (0x0102), bytes 0 to 5 are 0, byte 6 is 1 and byte 7 is 2.
    ctrBlock[1] = (byte) (counter >>> 48);
    ctrBlock[2] = (byte) (counter >>> 40);
    ctrBlock[3] = (byte) (counter >>> 32);
    ctrBlock[4] = (byte) (counter >>> 24);
    ctrBlock[5] = (byte) (counter >>> 16);
    ctrBlock[6] = (byte) (counter >>> 8);
    ctrBlock[7] = (byte) (counter);

    int offset = 0;

    if (this.useSiv) {
      // Only a short final chunk is copied; a full chunk already has the right length and is
      // passed as is.
      byte[] plainSlice = (plainLen == plainData.length) ? plainData : Arrays.copyOf(plainData, plainLen);

      byte[] encrypted = Bytes.sivEncrypt(
        plainSlice,
        new byte[][] { ctrBlock },
        this.key
        );
      // SIV output starts at offset 0 with no nonce prefix, and this path never touches the random
      // pool.
      java.lang.System.arraycopy(encrypted, 0, this.outBuffer, 0, encrypted.length);
      this.outLength = encrypted.length;
      this.chunkCounter++;
      return;
    }

    // Refills when fewer than nonceSize bytes remain; with 12-byte nonces, 2730 nonces use 32760
    // bytes and the leftover 8 are dropped at the refill.
    if (this.randomPos + this.nonceSize > this.randomPool.length) {
      this.random.nextBytes(this.randomPool);
      this.randomPos = 0;
    }

    // The same random bytes become both the prefix of this chunk's output and the nonce handed to
    // the cipher.
    java.lang.System.arraycopy(this.randomPool, this.randomPos, this.outBuffer, offset, this.nonceSize);
    java.lang.System.arraycopy(this.randomPool, this.randomPos, this.nonce, 0, this.nonceSize);
    this.randomPos += this.nonceSize;
    offset += this.nonceSize;

    int encryptedLen;

    if (this.useXChaCha) {
      GcmCipher.encrypt(
          this.key,
          this.nonce,
          ctrBlock,
          plainData,
          0,
          plainLen,
          this.outBuffer,
          offset
      );
      // Advances past plainLen ciphertext bytes plus 16 tag bytes.
      offset += plainLen + 16;

    } else if (NativeAes.available) {
      int written =
          NativeAes.encryptGcm(
              NativeAes.handle,
              this.key,
              16,
              this.outBuffer,
              offset,
              this.nonce,
              plainData,
              0,
              plainLen,
              ctrBlock
      );
      offset += written;

    } else {
      AeadEngine gcmParams = new AeadEngine(this.keyCipher, 128, this.nonce, ctrBlock);
      this.gcmEngine.init(true, gcmParams);

      // Output starts at nonceSize, just after the nonce prefix, and doFinal then writes its
      // remaining output at the running offset.
      encryptedLen =
          this.gcmEngine.processBytes(
              0,
              plainLen,
              this.nonceSize,
              plainData,
              this.outBuffer
      );
      offset += encryptedLen;

      int finalizeLen = this.gcmEngine.doFinal(offset, this.outBuffer);
      offset += finalizeLen;
    }

    // outLength counts the nonce prefix, ciphertext and tag; a full 4096-byte GCM chunk with a
    // 12-byte nonce gives 12 + 4096 + 16 = 4124.
    this.outLength = offset;
    this.chunkCounter++;
  }

  @Override
  public final int available() {
    // Counts only the bytes left in the current header or chunk, not data the source has yet to
    // supply.
    return this.outLength - this.outPos;
  }

  @Override
  public final void close() throws IOException {
    // Repeated calls return here without touching the source or buffers again.
    if (this.closed) {
      return;
    }

    this.closed = true;
    this.source.close();
    Arrays.fill(this.key, (byte) 0);
    Arrays.fill(this.plainChunk, (byte) 0);
    Arrays.fill(this.outBuffer, (byte) 0);
  }

  /**
   * Returns the number of bytes now in outBuffer, or -1 once the source is exhausted; the first
   * call emits only the header and reads nothing from the source.
   */
  public final int fillBuffer() throws IOException {
    if (this.eof) {
      return -1;
    }

    if (!this.headerWritten) {
      // File header: version 2, then the 16-byte file ID.
      this.outBuffer[0] = 0;
      this.outBuffer[1] = 2;
      java.lang.System.arraycopy(this.fileId, 0, this.outBuffer, 2, 16);

      this.outLength = 18;
      this.outPos = 0;
      this.headerWritten = true;
      return 18;
    }

    int filled = 0;
    // Keeps reading until the chunk is full or the source ends, so every chunk but the last holds
    // exactly 4096 plaintext bytes even when the source returns short reads.
    while (filled < this.plainChunk.length) {
      int remaining = this.plainChunk.length - filled;
      int read = this.source.read(this.plainChunk, filled, remaining);

      if (read < 0) {
        break;
      }
      filled += read;
    }

    // An empty source yields only the 18-byte header; eof stays set, so later calls return -1 at
    // once.
    if (filled <= 0) {
      this.eof = true;
      return -1;
    }

    try {
      encryptChunk(filled, this.plainChunk);

      this.outPos = 0;
      return this.outLength;
    } catch (Exception cause) {
      throw new IOException("Encryption failed", cause);
    }
  }

  @Override
  public final int read() throws IOException {
    // A refill returning -1 ends the stream; otherwise the byte is returned unsigned, in the range
    // 0 to 255.
    if (this.outPos >= this.outLength && this.fillBuffer() <= 0) {
      return -1;
    }
    return this.outBuffer[this.outPos++] & 0xFF;
  }

  @Override
  public final int read(byte[] dest, int offset, int length) throws IOException {
    if (this.closed) {
      ErrorLog.fail("Stream closed");
      return 0;
    }
    if (length == 0) {
      return 0;
    }

    int totalRead = 0;
    // Crosses header and chunk boundaries, refilling as needed, until length bytes are copied or
    // the data ends.
    while (length > 0) {
      if (this.outPos >= this.outLength && this.fillBuffer() <= 0) {
        break;
      }

      int toCopy = Math.min(this.outLength - this.outPos, length);
      java.lang.System.arraycopy(this.outBuffer, this.outPos, dest, offset, toCopy);

      this.outPos += toCopy;
      offset += toCopy;
      length -= toCopy;
      totalRead += toCopy;
    }

    // Returns -1 only when nothing was copied; a partial count is returned even if the end was
    // reached during this call.
    return totalRead == 0 ? -1 : totalRead;
  }
}
