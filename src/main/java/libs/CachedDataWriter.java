/*
 * Caches every written byte in blockStream's list of 512-byte blocks, so bytes can be overwritten,
 * read back and filled bit by bit at any seekable position before they reach the OutputStream.
 * Every byte, array and primitive writer ends in write(int) or the ranged write. Those first call
 * flushBits to finish a partial byte, then store at streamPosition and advance it. Bit writes read
 * the current byte back through read(), which clears bitOffset, and seek one byte back to
 * overwrite it. Only flushBefore writes to out: it emits the span between the old and new flushed
 * positions and nulls the blocks wholly behind it.
 */
package libs;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class CachedDataWriter extends SeekableStreamBase implements DataOutput {
      public final OutputStream out;
      /**
       * store holds the blocks indexed by position >> 9; positions at or past size need
       * ensureCapacity first, and blocks below blockSize are already released.
       */
      public final BlockStream blockStream = new BlockStream();
      public final byte[] scratch = new byte[8];

      public CachedDataWriter(final OutputStream stream) {
          if (stream == null) {
              ErrorLog.fail("stream == null!");
              throw null;
          }
          this.out = stream;
      }

      // Writes the cached bytes up to the new flushed position to the underlying stream
      // and releases the blocks of 512 bytes that are no longer needed.
      @Override
      public final void flushBefore(final long position) throws IOException {
          // Captured before the base call moves flushedPosition, since the bytes to emit lie
          // between the two positions.
          final long oldFlushed = this.flushedPosition;
          super.flushBefore(position);
          final int length = (int)(this.flushedPosition - oldFlushed);
          final BlockStream blockStream = this.blockStream;
          final ArrayList list = (ArrayList)blockStream.store;
          // The whole span must still be cached; a span ending past blockStream.size fails instead
          // of writing.
          if (oldFlushed + length > blockStream.size) {
              Preconditions.fail("Argument out of cache");
              return;
          }
          // With 512 = 2^9, an oldFlushed of 1300 starts in block 2 at offset 276.
          final int firstBlock = (int)(oldFlushed >> 9);
          final int firstOffset = (int)(oldFlushed & 0x1FFL);
          // Blocks below blockSize were nulled by an earlier flush and can no longer be read.
          if (firstBlock < blockStream.blockSize) {
              Preconditions.fail("The requested data are already disposed");
              return;
          }
          int block = firstBlock;
          int offset = firstOffset;
          int remaining = length;
          // From 500 to 1100 the 600 bytes go out as 12 from block 0, 512 from block 1 and 76 from
          // block 2.
          while (remaining > 0) {
              final byte[] array = (byte[])list.get(block);
              final int min = Math.min(512 - offset, remaining);
              this.out.write(array, offset, min);
              ++block;
              remaining -= min;
              offset = 0;
          }
          // Only blocks wholly before the block holding flushedPosition are freed: in that
          // example, blocks 0 and 1 become null and blockSize becomes 2.
          final int lastBlock = (int)(flushedPosition >> 9);
          if (lastBlock > blockStream.blockSize) {
              for (int i = blockStream.blockSize; i < lastBlock; ++i) {
                  list.set(i, null);
              }
              blockStream.blockSize = lastBlock;
          }
          this.out.flush();
      }

      // Completes a partially written byte, keeping only the bits already written.
      public final void flushBits() {
          // Reading the partial byte also resets bitOffset, so the write(current) below re-enters
          // flushBits and returns at once.
          checkClosed();
          final int offset = this.bitOffset;
          if (offset == 0) {
              return;
          }
          int value;
          int current = value = read();
          // A cached byte is overwritten in place, keeping its top offset bits: for offset 3, -1
          // << 5 keeps bits 7 to 5.
          if (current != -1) {
              checkClosed();
              seek(this.streamPosition - 1L);
              value = (current & -1 << 8 - offset);
          }
          // With no cached byte, value is still -1 and the finished byte is written as zero.
          current = 0;
          if (value != -1) {
              current = value;
          }
          write(current);
      }

      @Override
      public final void write(final byte[] array) {
          this.write(array, 0, array.length);
      }

      @Override
      public final void write(final int value) {
          // A pending partial byte is finished first, so a byte write after writeBits starts on
          // the next whole byte.
          this.flushBits();
          final long position = this.streamPosition;
          final BlockStream blockStream = this.blockStream;
          if (position >= blockStream.size) {
              blockStream.ensureCapacity(position);
          }
          ((byte[])((ArrayList)blockStream.store).get((int)(position >> 9)))[(int)(0x1FFL & position)] = (byte)value;
          this.streamPosition += 1L;
      }

      @Override
      public final void write(final byte[] array, int offset, final int length) {
          this.flushBits();
          final long position = this.streamPosition;
          if (length > array.length - offset || length < 0 || offset < 0) {
              TaggedFunction.throwOutOfBounds();
              return;
          }
          if (length != 0) {
              final long last = position + length - 1L;
              final BlockStream blockStream = this.blockStream;
              if (last >= blockStream.size) {
                  blockStream.ensureCapacity(last);
              }
              int remaining = length;
              long current = position;
              // Copies split at block edges: 5 bytes at position 510 go 2 into block 0 and 3 into
              // block 1.
              while (remaining > 0) {
                  final byte[] block = (byte[])((ArrayList)blockStream.store).get((int)(current >> 9));
                  final int blockOffset = (int)(0x1FFL & current);
                  final int min = Math.min(512 - blockOffset, remaining);
                  java.lang.System.arraycopy(array, offset, block, blockOffset, min);
                  current += min;
                  remaining -= min;
                  offset += min;
              }
          }
          this.streamPosition += length;
      }

      @Override
      public final void writeBoolean(final boolean value) {
          this.write(value ? 1 : 0);
      }

      @Override
      public final void writeByte(final int value) {
          this.write(value);
      }

      @Override
      public final void writeBytes(final java.lang.String s) {
          // write(int) keeps only each char's low byte, so chars above 255 lose their high bits.
          for (int i = 0; i < s.length(); ++i) {
              this.write(s.charAt(i));
          }
      }

      @Override
      public final void writeChar(final int value) {
          this.writeShort(value);
      }

      @Override
      public final void writeChars(final java.lang.String s) {
          final char[] charArray = s.toCharArray();
          final int length = charArray.length;
          if (length < 0 || length > charArray.length) {
              TaggedFunction.throwOutOfBounds();
              return;
          }
          // Each char becomes two big-endian bytes with no length prefix, so n chars take 2n
          // bytes.
          for (int i = 0; i < length; ++i) {
              this.writeShort(charArray[i]);
          }
      }

      @Override
      public final void writeDouble(final double value) {
          this.writeLong(Double.doubleToLongBits(value));
      }

      @Override
      public final void writeFloat(final float value) {
          this.writeInt(Float.floatToIntBits(value));
      }

      @Override
      public final void writeInt(final int value) {
          final ByteOrder order = ByteOrder.BIG_ENDIAN;
          final byte[] scratch = this.scratch;
          scratch[0] = (byte)(value >> 24);
          scratch[1] = (byte)(value >> 16);
          scratch[2] = (byte)(value >> 8);
          scratch[3] = (byte)value;
          this.write(scratch, 0, 4);
      }

      @Override
      public final void writeLong(final long value) {
          final ByteOrder order = ByteOrder.BIG_ENDIAN;
          final byte[] scratch = this.scratch;
          scratch[0] = (byte)(value >> 56);
          scratch[1] = (byte)(value >> 48);
          scratch[2] = (byte)(value >> 40);
          scratch[3] = (byte)(value >> 32);
          scratch[4] = (byte)(value >> 24);
          scratch[5] = (byte)(value >> 16);
          scratch[6] = (byte)(value >> 8);
          scratch[7] = (byte)value;
          this.write(scratch, 0, 8);
      }

      @Override
      public final void writeShort(final int value) {
          final ByteOrder order = ByteOrder.BIG_ENDIAN;
          final byte[] scratch = this.scratch;
          scratch[0] = (byte)(value >> 8);
          scratch[1] = (byte)value;
          this.write(scratch, 0, 2);
      }

      @Override
      public final void writeUTF(final java.lang.String s) throws IOException {
          final ByteOrder order = ByteOrder.BIG_ENDIAN;
          final ByteBuffer2 buffer = new ByteBuffer2();
          // DataOutputStream.writeUTF encodes a two-byte length followed by modified UTF-8 and
          // throws for encodings over 65535 bytes; only size() bytes are then copied.
          new DataOutputStream(buffer).writeUTF(s);
          this.write(buffer.buffer(), 0, buffer.size());
      }

      // Writes the lowest numBits bits of bits, continuing a partially written byte first.
      public final void writeBits(int numBits, final long bits) {
          this.checkClosed();
          // Bits fill each byte from its high end; bitOffset counts the high bits of the current
          // byte already used.
          final int offset = this.bitOffset;
          if (offset > 0) {
              int current;
              // Past the cached end the partial byte starts as zero and needs no seek, because
              // read() did not advance.
              if ((current = this.read()) == -1) {
                  current = 0;
              }
              else {
                  this.checkClosed();
                  this.seek(this.streamPosition - 1L);
              }
              final int free = 8 - offset;
              // Finishing the byte: its low free bits take the top free bits of the value; offset
              // 3 with 12 bits gives free 5, numBits 7 and bits >> 7.
              if (numBits >= free) {
                  final long value = current;
                  final int mask = -1 >>> 32 - free;
                  numBits -= free;
                  this.write((int)((value & (long)~mask) | ((bits >> numBits) & (long)mask)));
              }
              else {
                  // Too few bits to finish it: they go just below the used ones, the cursor stays
                  // on the byte and bitOffset becomes end, which stays below 8.
                  final int end = offset + numBits;
                  final long value = current;
                  final int mask = -1 >>> 32 - numBits;
                  final int shift = 8 - end;
                  this.write((int)((value & (long)~(mask << shift)) | (bits & (long)mask) << shift));
                  this.checkClosed();
                  this.seek(this.streamPosition - 1L);
                  this.bitOffset = end;
                  numBits = 0;
              }
          }
          // Whole bytes come from the top of what is left: 20 bits give bits >> 12 and bits >> 4,
          // leaving 4.
          while (numBits > 7) {
              this.write((int)(((long)255 & bits >> numBits - 8) & 0xFFL));
              numBits -= 8;
          }
          // The last 1 to 7 bits are left-aligned in a byte the cursor stays on; in the example,
          // the low 7 bits of 0xABC are written as 0x78 with bitOffset 7.
          if (numBits > 0) {
              this.write((int)((bits << 8 - numBits) & 0xFFL));
              this.checkClosed();
              this.seek(this.streamPosition - 1L);
              this.bitOffset = numBits;
          }
      }

      @Override
      public final int read() {
          // Every read lands the bit cursor on a byte boundary, which writeBits and flushBits rely
          // on.
          super.bitOffset = 0;
          final int value = this.blockStream.readByte(this.streamPosition);
          if (value >= 0) {
              ++this.streamPosition;
          }
          return value;
      }

      @Override
      public final int read(final byte[] array, final int offset, final int length) {
          super.bitOffset = 0;
          final int count = this.blockStream.readBytes(this.streamPosition, array, offset, length);
          if (count > 0) {
              this.streamPosition += count;
          }
          return count;
      }
  }
