package libs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Decrypts gocryptfs file content block by block: an 18-byte file header, then per block a nonce
 * of nonceSize bytes followed by up to 4112 ciphertext bytes (4096 plaintext plus a 16-byte tag).
 */
public final class GocryptfsInputStream extends InputStream {
   public final int nonceSize;
   public final InputStream source;
   public final byte[] key;
   public final boolean xChaCha;
   public final boolean siv;
   public final boolean ignoreErrors;
   public final GcmEngine gcm;
   public final ByteArrayBlock keyParam;

   public byte[] markBuffer;
   public long blockNumber;
   public int blockLength;
   public int blockPos;
   public boolean eof;
   public volatile boolean closed;
   public long markBlockNumber;
   public int markBlockPos;
   public int markBlockLength;
   public boolean markEof;
   public final byte[] cipherBuffer;
   public final byte[] plainBuffer;
   public final byte[] nonce;
   public final byte[] iv;

   /**
    * startBlockNumber lets reading begin mid-file; the source must then already sit at the start
    * of that block.
    */
   public GocryptfsInputStream(final InputStream source, final byte[] masterKey, final GocryptFsConfig config, final byte[] headerData, final long startBlockNumber) {
      super();
      try {
         this.xChaCha = config.xChaCha20Poly1305;
         this.siv = config.aesSiv;
         this.ignoreErrors = config.forceDecode;
         // Nonce length: 24 for XChaCha20-Poly1305, 16 for AES-SIV or 128-bit GCM IVs, otherwise
         // 12.
         this.nonceSize = this.xChaCha ? 24 : (!this.siv && !config.gcmIv128 ? 12 : 16);
         java.lang.String ctx = this.xChaCha
                 ? "XChaCha20-Poly1305 file content encryption"
                 : (this.siv ? "AES-SIV-512 file content encryption" : "AES-GCM file content encryption");
         // AES-SIV-512 needs a 64-byte key; the other modes use 32 bytes.
         this.key = config.deriveSubkey(ctx, masterKey, this.siv ? 64 : 32);
         this.source = source;
         byte[] header = new byte[18];
         // A caller that already holds the header passes it in; otherwise exactly 18 bytes are
         // read from the source, looping over short reads.
         if (headerData != null && headerData.length >= 18) {
            java.lang.System.arraycopy(headerData, 0, header, 0, 18);
         } else {
            int offset = 0;

            while(offset < 18) {
               int n = this.source.read(header, offset, 18 - offset);
               if (n < 0) {
                  TaggedFunction.endOfFile("Unexpected EOF");
                  throw null;
               }

               offset += n;
            }
         }

         // Big-endian version from the first two header bytes; only 1 and 2 are accepted.
         int version = (header[0] & 255) << 8 | header[1] & 255;
         if (version != 2 && version != 1) {
            ErrorLog.log(IntFormatter.format(version, "Unsupported gocryptfs version: "));
            throw null;
         } else {
            byte[] nonce16 = new byte[16];
            java.lang.System.arraycopy(header, 2, nonce16, 0, 16);
            // The Java GCM engine is built only when neither XChaCha nor native AES is used.
            if (!this.xChaCha && !NativeAes.available) {
               this.gcm = new GcmEngine(new AesEngine((byte)1), new GhashTable((byte)1));
               this.keyParam = new ByteArrayBlock(this.key);
            } else {
               this.gcm = null;
               this.keyParam = null;
            }

            this.nonce = new byte[this.nonceSize];
            this.iv = new byte[24];
            this.cipherBuffer = new byte[4112];
            this.plainBuffer = new byte[4096];
            // iv[8..23] keeps the 16-byte file id; iv[0..7] is rewritten with the block number
            // before each block.
            java.lang.System.arraycopy(nonce16, 0, this.iv, 8, 16);
            this.blockNumber = startBlockNumber;
            this.blockLength = 0;
            this.blockPos = 0;
            this.eof = false;
            this.closed = false;
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public final int read() throws IOException {
      if ((!this.eof || this.blockPos < this.blockLength) && (this.blockPos < this.blockLength || this.readBlock() > 0)) {
         int index = this.blockPos++;
         byte b = this.plainBuffer[index];
         // Maps the signed byte to 0..255, so -1 becomes 255 and -1 stays free for end of stream.
         return (b + 256) % 256;
      } else {
         return -1;
      }
   }

   @Override
   public final int read(byte[] buf, int pos, final int len) throws IOException {
      // A closed stream fails with an IOException.
      if (this.closed) {
         ErrorLog.log("Stream closed");
         return 0;
      } else if (len == 0) {
         return 0;
      } else if (this.eof && this.blockPos >= this.blockLength) {
         return -1;
      } else {
         int total = 0;
         int remaining = len;
         int readOffset = pos;

         while(remaining > 0 && (this.blockPos < this.blockLength || this.readBlock() > 0)) {
            int toCopy = Math.min(this.blockLength - this.blockPos, remaining);
            java.lang.System.arraycopy(this.plainBuffer, this.blockPos, buf, readOffset, toCopy);
            this.blockPos += toCopy;
            readOffset += toCopy;
            remaining -= toCopy;
            total += toCopy;
         }

         // Nothing copied for a non-zero len means the blocks ran out, reported as -1.
         return total == 0 ? -1 : total;
      }
   }

   @Override
   public final long skip(long n) throws IOException {
      if (n <= 0L) {
         return 0L;
      } else {
         long skipped = 0L;

         while(n > 0L && (this.blockPos < this.blockLength || this.readBlock() > 0)) {
            long toSkip = Math.min((long)(this.blockLength - this.blockPos), n);
            this.blockPos += (int)toSkip;
            skipped += toSkip;
            n -= toSkip;
         }

         return skipped;
      }
   }

   @Override
   public final int available() {
      // Counts only plaintext already decrypted in the current block; no source read is triggered.
      return this.eof ? 0 : Math.max(0, this.blockLength - this.blockPos);
   }

   @Override
   public final void close() throws IOException {
      // The flag makes repeated close a no-op; key and buffers are zeroed once.
      if (!this.closed) {
         this.closed = true;
         this.source.close();
         Arrays.fill(this.key, (byte)0);
         Arrays.fill(this.plainBuffer, (byte)0);
         Arrays.fill(this.cipherBuffer, (byte)0);
      }
   }

   @Override
   public final void mark(final int readLimit) {
      if (this.source.markSupported()) {
         // The source mark must cover the rest of the current block plus whole encrypted blocks.
         // Example: readLimit 10000 at a block boundary with a 16-byte nonce gives 3 blocks, so
         // (16 + 4112) * 4 + 1024 = 17536 bytes.
         int blockOverhead = this.nonceSize + 4112;
         int remainingInBlock = this.blockLength - this.blockPos;
         int neededBytes = Math.max(0, readLimit - remainingInBlock);
         int blocks = (neededBytes + 4096 - 1) / 4096;

         this.source.mark(blockOverhead * (blocks + 1) + 1024);
         this.markBlockNumber = this.blockNumber;
         this.markBlockPos = this.blockPos;
         this.markBlockLength = this.blockLength;
         this.markEof = this.eof;
         if (this.markBuffer == null) {
            this.markBuffer = new byte[4096];
         }

         // Saving the current plaintext lets reset resume mid-block without re-decrypting it.
         java.lang.System.arraycopy(this.plainBuffer, 0, this.markBuffer, 0, 4096);
      }
   }

   @Override
   public final boolean markSupported() {
      return this.source.markSupported();
   }

   @Override
   public final void reset() throws IOException {
      if (this.source.markSupported()) {
         this.source.reset();
         this.blockNumber = this.markBlockNumber;
         this.blockPos = this.markBlockPos;
         this.blockLength = this.markBlockLength;
         this.eof = this.markEof;
         if (this.markBuffer != null) {
            // Restores the bytes of the block that was current at mark time, matching the restored
            // position.
            java.lang.System.arraycopy(this.markBuffer, 0, this.plainBuffer, 0, 4096);
         }

      } else {
         ErrorLog.log("Mark not supported");
      }
   }

   public final int readBlock() throws IOException {
      try {
         int result = this.decryptBlock();
         // blockLength is also set to -1 at end; eof is then what stops further reads.
         this.blockLength = result;
         this.blockPos = 0;
         if (result < 0) {
            this.eof = true;
            return -1;
         } else {
            return result;
         }
      } catch (Exception e) {
         if (e instanceof IOException) {
            throw (IOException)e;
         } else {
            // Crypto exceptions are wrapped so callers see only IOException, with the failing
            // block number.
            throw new IOException("Block decryption failed at block " + this.blockNumber, e);
         }
      }
   }

   public final int decryptBlock() throws IOException, IllegalAccessException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, TagMismatchException {
      GcmEngine gcm = this.gcm;
      int headerRead = 0;
      byte[] header = new byte[this.nonceSize];

      int indexHeaderRead;
      int bytesRead;
      for(; headerRead < this.nonceSize; headerRead += bytesRead) {
         bytesRead = this.source.read(header, headerRead, this.nonceSize - headerRead);
         if (bytesRead < 0) {
            // End of stream exactly at a block boundary is a normal end; a partial nonce means a
            // truncated file.
            if (headerRead != 0) {
               throw new EOFException("Unexpected EOF at block " + this.blockNumber);
            }

            return -1;
         }
      }

      indexHeaderRead = 0;

      // Fills the ciphertext buffer up to end of stream; only the last block may be shorter than
      // 4112 bytes.
      while(indexHeaderRead < this.cipherBuffer.length) {
         bytesRead = this.source.read(this.cipherBuffer, indexHeaderRead, this.cipherBuffer.length - indexHeaderRead);
         if (bytesRead < 0) {
            break;
         }

         indexHeaderRead += bytesRead;
      }

      int cipherLen = indexHeaderRead;
      long blockNum = this.blockNumber;
      // Block number goes big-endian into iv[0..7] and is handed to the cipher with the file id,
      // so each block decrypts only at its own position.
      this.iv[0] = (byte)((int)(blockNum >>> 56));
      this.iv[1] = (byte)((int)(blockNum >>> 48));
      this.iv[2] = (byte)((int)(blockNum >>> 40));
      this.iv[3] = (byte)((int)(blockNum >>> 32));
      this.iv[4] = (byte)((int)(blockNum >>> 24));
      this.iv[5] = (byte)((int)(blockNum >>> 16));
      this.iv[6] = (byte)((int)(blockNum >>> 8));
      this.iv[7] = (byte)((int)blockNum);

      try {
         int plainLen;
         if (this.siv) {
            // The SIV call takes nonce and ciphertext as one array; a null result means
            // authentication failed.
            byte[] combined = new byte[this.nonceSize + cipherLen];
            java.lang.System.arraycopy(header, 0, combined, 0, this.nonceSize);
            java.lang.System.arraycopy(this.cipherBuffer, 0, combined, this.nonceSize, cipherLen);
            byte[] data = Bytes.sivDecrypt(combined, new byte[][]{this.iv}, this.key);
            if (data == null) {
               throw new IOException("SIV Decryption failed");
            }

            java.lang.System.arraycopy(data, 0, this.plainBuffer, 0, data.length);
            plainLen = data.length;
         } else {
            java.lang.System.arraycopy(header, 0, this.nonce, 0, this.nonceSize);
            if (this.xChaCha) {
               GcmCipher.decrypt(this.key, this.nonce, this.iv, this.cipherBuffer, cipherLen, this.plainBuffer);
               // Plaintext is the ciphertext minus the 16-byte tag.
               plainLen = cipherLen - 16;
            } else if (NativeAes.available) {
               plainLen = NativeAes.decrypt(NativeAes.MODE_GCM, this.key, 16, this.plainBuffer, 0, this.nonce, this.cipherBuffer, 0, cipherLen, this.iv);
            } else {
               gcm.init(false, new AeadEngine(this.keyParam, 128, this.nonce, this.iv));
               int len = gcm.processBytes(0, cipherLen, 0, this.cipherBuffer, this.plainBuffer);
               int finalLen = gcm.doFinal(len, this.plainBuffer);
               plainLen = len + finalLen;
            }
         }

         // The block counter advances only after a block is processed, so the next block is
         // decrypted with its own number.
         ++this.blockNumber;
         return plainLen;
      } catch (Exception e) {
         if (!this.ignoreErrors) {
            throw e;
         } else {
            // With forced decoding the counter still advances, keeping later blocks aligned; the
            // reported length drops the 16-byte tag except for SIV.
            ++this.blockNumber;
            return Math.max(0, cipherLen - (this.siv ? 0 : 16));
         }
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
