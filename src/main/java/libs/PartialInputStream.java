/*
 * Reads a body split by length headers, where a partial length means another header follows the
 * current chunk. remaining counts the bytes left in the chunk, and totalRead sums the announced
 * lengths.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;

public final class PartialInputStream extends InputStream {
   public ValueReader source;
   /**
    * Set only by a partial-length header, meaning another header follows once remaining reaches
    * zero.
    */
   public boolean isFinal;
   public long totalRead;
   public int remaining;

   @Override
   public final int available() throws IOException {
      int available = this.source.stream.available();
      int left = this.remaining;
      if (available > left && left >= 0) {
         // When a partial chunk is used up, 1 is reported so callers still read on into the next
         // header.
         return this.isFinal && left == 0 ? 1 : left;
      } else {
         return available;
      }
   }

   public final int readHeader() {
      ValueReader source = this.source;
      int length = source.read();
      if (length < 0) {
         return -1;
      } else {
         this.isFinal = false;
         // A byte below 192 is the length itself. A byte from 192 to 223 starts a two-byte length:
         // 197 followed by 16 gives (5 << 8) + 16 + 192 = 1488. A byte of 255 starts a four-byte
         // big-endian length.
         if (length < 192) {
            this.remaining = length;
         } else if (length <= 223) {
            length -= 192;
            length = source.read() + (length << 8) + 192;
            this.remaining = length;
         } else if (length == 255) {
            length = source.read() << 24 | source.read() << 16 | source.read() << 8 | source.read();
            this.remaining = length;
         } else {
            // partial body length, more headers follow
            this.isFinal = true;
            // Bytes 224 to 254 give a power of two from their low five bits: 227 gives 1 << 3 = 8
            // bytes.
            length = 1 << (length & 31);
            this.remaining = length;
         }

         this.totalRead += (long) length;
         return length;
      }
   }

   @Override
   public final int read() {
      // At the end of a chunk the next header is read only if the last one was partial. Otherwise,
      // or at end of input, -1 ends the body.
      while (this.remaining == 0) {
         if (!this.isFinal || this.readHeader() < 0) {
            return -1;
         }
      }

      int value = this.source.read();
      if (value >= 0) {
         --this.remaining;
         return value;
      } else {
         IoErrors.report("premature end of stream in PartialInputStream");
         return 0;
      }
   }

   @Override
   public final int read(byte[] bytes, int offset, int length) throws IOException {
      while (this.remaining == 0) {
         if (!this.isFinal || this.readHeader() < 0) {
            return -1;
         }
      }

      int left = this.remaining;
      // Reads never cross the end of a chunk: a request larger than remaining is cut down to it.
      if (left <= length && left >= 0) {
         length = left;
      }

      int read = this.source.read(bytes, offset, length);
      if (read >= 0) {
         this.remaining -= read;
         return read;
      } else {
         IoErrors.report("premature end of stream in PartialInputStream");
         return 0;
      }
   }
}
