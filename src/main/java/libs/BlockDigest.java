/*
 * Buffers input into a four-byte block and passes each full block to the subclass's compressBlock,
 * while counting total bytes so finish can add the padding byte, the zero fill and the bit length
 * before finalizeDigest runs. Subclasses supply the compression, the length encoding and the final
 * step, and this class keeps block, blockPos and totalBytes. update and updateByte share the same
 * buffer and position, so the two can be mixed, and copyFrom lets a copy carry on from the same
 * partial state.
 */
package libs;

public abstract class BlockDigest implements BlockSizedDigest, ChainLink {
   /**
    * blockPos counts the filled bytes here and stays below block.length between calls, because
    * reaching the length compresses the block and sets it back to zero.
    */
   public final byte[] block = new byte[4];
   public int blockPos;
   public long totalBytes;

   public BlockDigest() {
      this.blockPos = 0;
   }

   public BlockDigest(BlockDigest other) {
      this.copyFrom(other);
   }

   public final void copyFrom(BlockDigest other) {
      byte[] source = other.block;
      System.arraycopy(source, 0, this.block, 0, source.length);
      this.blockPos = other.blockPos;
      this.totalBytes = other.totalBytes;
   }

   public abstract void compressBlock(int offset, byte[] input);

   public abstract void finalizeDigest();

   public final void finish() {
      // The length is taken before padding because updateByte also increments totalBytes; for
      // example, five bytes of input give 40 bits no matter how much padding follows.
      long bitLength = this.totalBytes << 3;
      this.updateByte((byte)-128);

      // Zero bytes are added until the block fills and blockPos wraps to zero, so processLength
      // always starts on a block boundary.
      while(this.blockPos != 0) {
         this.updateByte((byte)0);
      }

      this.processLength(bitLength);
      this.finalizeDigest();
   }

   @Override
   public final int getSize() {
      // The reported size is fixed at 64 and does not depend on the four-byte internal block.
      return 64;
   }

   public abstract void processLength(long bitLength);

   @Override
   public void reset() {
      this.totalBytes = 0L;
      this.blockPos = 0;
      int index = 0;

      while(true) {
         byte[] buffer = this.block;
         if (index >= buffer.length) {
            return;
         }

         buffer[index] = 0;
         ++index;
      }
   }

   @Override
   public final void update(byte[] input, int offset, int length) {
      // A negative length is treated as zero, so nothing is consumed or counted.
      length = Math.max(0, length);
      int processed = this.blockPos;
      byte[] buffer = this.block;
      // A partly filled block is topped up first; for example, blockPos 2 with length 7 copies two
      // bytes and compresses them, one whole block then comes straight from the input, and one
      // byte stays buffered with blockPos 1.
      if (processed != 0) {
         processed = 0;

         while(true) {
            if (processed >= length) {
               // The input ran out before the block filled, so everything is consumed and the
               // later loops do nothing.
               processed = length;
               break;
            }

            int pos = this.blockPos++;
            buffer[pos] = input[processed + offset];
            if (this.blockPos == buffer.length) {
               this.compressBlock(0, buffer);
               this.blockPos = 0;
               processed += 1;
               break;
            }

            ++processed;
         }
      } else {
         processed = 0;
      }

      int remaining = length - processed;
      // Masking with -4 rounds the remainder down to a multiple of four, so 5 becomes 4.
      int end = processed + (remaining & -4);

      // whole blocks are compressed straight from the input
      while(processed < end) {
         this.compressBlock(offset + processed, input);
         processed += 4;
      }

      // Fewer than four bytes remain here, and blockPos is zero whenever any remain, so they go to
      // the front of the buffer.
      while(processed < length) {
         int pos = this.blockPos++;
         buffer[pos] = input[processed + offset];
         ++processed;
      }

      // Each requested byte is counted once, including bytes that are buffered but not yet
      // compressed.
      this.totalBytes += (long)length;
   }

   @Override
   public final void updateByte(byte value) {
      byte[] buffer = this.block;
      int pos = this.blockPos++;
      buffer[pos] = value;
      if (this.blockPos == buffer.length) {
         this.compressBlock(0, buffer);
         this.blockPos = 0;
      }

      ++this.totalBytes;
   }
}
