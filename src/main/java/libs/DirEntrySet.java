/*
 * Builds, renames and writes one exFAT directory entry set: a file entry, a stream extension entry
 * and one name entry per 15 characters, each 32 bytes in a little-endian buffer. A set is built
 * from a name, copied from another set and renamed, or wrapped around bytes already read from disk
 * at an offset. Each change sets valid, and flushIfDirty writes the set through the cluster chain
 * and then clears it.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DirEntrySet {
   public java.lang.String name;
   public int blockCount;
   public final ByteBuffer buffer;
   public TaggedHolder clock;
   public long offset;
   /**
    * True while the buffer holds changes that flushIfDirty has not yet written.
    */
   public boolean valid;

   public DirEntrySet(java.lang.String name, CharMapper mapper, boolean directory) {
      // 640 bytes holds 20 entries of 32 bytes, the largest set accepted here.
      this.buffer = ByteBuffer.allocate(640).order(ByteOrder.LITTLE_ENDIAN);
      ((Buffer) this.buffer).rewind();
      this.name = name;
      int count = blockCountFor(name);
      // A name of more than 255 characters (its length is one byte) or needing more than 20
      // entries is refused: ErrorLog.report throws an IOException.
      if (count > 20 || name.length() > 255) {
         ErrorLog.report("File name exceeds limit of 255 characters");
         throw null;
      }
      this.blockCount = count;
      ByteBuffer buffer = this.buffer;
      // Type 0x85 marks an in-use file entry; byte 1 holds how many entries follow it.
      buffer.put(0, (byte) '\u0085').put(1, (byte) (count - 1));
      if (directory) {
         buffer.putShort(4, (short) 16);
      } else {
         buffer.putShort(4, (short) 0);
      }

      int time = TaggedHolder.encodeTime(java.lang.System.currentTimeMillis());
      buffer.putInt(8, time);
      buffer.putInt(12, time);
      buffer.putInt(16, time);
      buffer.put(20, (byte) 0);
      buffer.put(21, (byte) 0);
      buffer.put(22, (byte) 0);
      buffer.put(23, (byte) 0);
      buffer.put(24, (byte) 0);
      ((Buffer) buffer).position(32);
      int position = buffer.position();
      // The stream extension entry starts at byte 32 with type 0xC0. Its flags are 3 for a
      // directory (attribute bit 16) and 1 otherwise, followed by the name length and the name
      // hash.
      int flags = (buffer.getShort(4) & 16) > 0 ? 3 : 1;
      buffer.put(position, (byte) -64).put(position + 1, (byte) flags).put(position + 3, (byte) name.length())
            .putShort(position + 4, (short) FileSystemVolume.nameHash(mapper, name));
      ((Buffer) buffer).position(position + 32);
      this.writeNameChunks(name);
      ((Buffer) this.buffer).position(count * 32);
      ((Buffer) this.buffer).flip();
      this.updateChecksum();
      this.valid = true;
      ((Buffer) this.buffer).mark();
      ((Buffer) this.buffer).position(8);
      this.clock = TaggedHolder.decode(this.buffer);
      ((Buffer) this.buffer).reset();
   }

   public DirEntrySet(java.lang.String name, CharMapper mapper, DirEntrySet source) {
      this.buffer = ByteBuffer.allocate(640).order(ByteOrder.LITTLE_ENDIAN);
      ((Buffer) this.buffer).rewind();
      // Copies the whole source set, so attributes, times and cluster fields carry over before the
      // name is replaced.
      java.lang.System.arraycopy(source.buffer.array(), 0, this.buffer.array(), 0, source.buffer.capacity());
      this.name = name;
      int count = blockCountFor(name);
      if (count > 20 || name.length() > 255) {
         ErrorLog.report("File name exceeds limit of 255 characters");
         throw null;
      }
      this.blockCount = count;
      this.rename(name, mapper, false);
      ((Buffer) this.buffer).position(count * 32);
      ((Buffer) this.buffer).flip();
      this.updateChecksum();
      this.valid = true;
      this.clock = source.clock;
   }

   public DirEntrySet(ByteBuffer buffer, long offset) {
      this.buffer = buffer;
      this.offset = offset;
      ((Buffer) buffer).rewind();
      this.blockCount = buffer.remaining() / 32;
   }

   // two fixed entries plus one name entry per 15 characters
   public static int blockCountFor(java.lang.String name) {
      // Example: a 20-character name needs ceil(20 / 15) = 2 name entries, so 4 entries in all;
      // 255 characters need 19.
      return (int) (Math.ceil(name.length() / 15.0) + 2.0);
   }

   public final void flushIfDirty(ExFatClusterChain chain) {
      if (this.valid) {
         ByteBuffer buffer = this.buffer;
         int position = buffer.position();
         int limit = buffer.limit();
         // writeClusters moves the limit, so position and limit are restored even when the write
         // throws.
         try {
            this.writeClusters(chain);
            this.valid = false;
         } finally {
            ((Buffer) buffer).position(position);
            ((Buffer) buffer).limit(limit);
         }
      }
   }

   public final void clearInUseFlags() {
      for (int index = 0; index < this.blockCount * 32; index += 32) {
         ByteBuffer buffer = this.buffer;
         // Clearing bit 0x80 of each entry type marks the whole set as not in use.
         buffer.put(index, (byte) (buffer.get(index) & -129));
      }

      this.valid = true;
   }

   public final void writeNameChunks(java.lang.String name) {
      int count = blockCountFor(name);
      int length = name.length();

      for (int chunk = 0; chunk < count - 2; ++chunk) {
         ByteBuffer buffer = this.buffer;
         // Each name entry is type 0xC1 and a zero flag byte, then 15 UTF-16 characters, padded
         // with zeros past the end of the name.
         buffer.put((byte) '\u00c1').put((byte) 0);

         for (int index = chunk * 15; index < (chunk + 1) * 15; ++index) {
            if (index < length) {
               buffer.putChar(name.charAt(index));
            } else {
               buffer.putChar('\0');
            }
         }
      }
   }

   public final void updateChecksum() {
      ByteBuffer buffer = this.buffer;
      int oldLimit = buffer.limit();
      ((Buffer) buffer).limit(this.blockCount * 32);
      int start = buffer.position();
      int end = buffer.limit();
      int checksum = 0;

      while (buffer.position() < end) {
         int position = buffer.position();
         if (position != 2 && position != 3) {
            checksum = (checksum >> 1 | checksum << 15) + (buffer.get() & 255) & '\uffff';
            continue;
         }
         // the checksum field itself is skipped
         buffer.get();
      }

      ((Buffer) buffer).position(start);
      ((Buffer) buffer).limit(oldLimit);
      buffer.putShort(2, (short) checksum);
   }

   public final void writeClusters(ExFatClusterChain chain) {
      ClusterGeometry geometry = chain.owner.geometry;
      ClusterCache cache = geometry.cache;
      int clusterSize = geometry.clusterSize();
      long offset = this.offset;
      // Turns the byte offset into a cluster number: count blocks from the start of the data area,
      // divide by blocks per cluster, then add 2 because data clusters are numbered from 2.
      long cluster = (offset / (1 << geometry.blockShift) - geometry.dataOffset) / (1 << geometry.clusterShift) + 2L;
      ByteBuffer buffer = this.buffer;
      int remaining = buffer.remaining();

      while (remaining > 0) {
         long size = clusterSize;
         // Each step writes at most up to the end of the current cluster. With 4096-byte clusters
         // and an offset 4000 bytes into one, the first chunk is 96 bytes, and the write continues
         // at the next cluster from the chain.
         int chunk = Math.min((int) (size - offset % size), remaining);
         ((Buffer) buffer).limit(buffer.position() + chunk);
         cache.evictCluster(buffer, offset);
         remaining -= chunk;
         if (remaining > 0) {
            cluster = chain.getNextCluster(cluster);
            offset = geometry.clusterToOffset(cluster);
         }

         if (ByteArrays.isInvalid(cluster)) {
            ErrorLog.report("invalid cluster");
            break;
         }
      }
   }

   public final void updateTimestamp(int size, long firstCluster) {
      ByteBuffer buffer = this.buffer;
      // Stores the first cluster at byte 52 of the stream entry. For directories the size goes
      // into both length fields, at bytes 40 and 56.
      buffer.putInt(52, (int) firstCluster);
      if ((buffer.getShort(4) & 16) > 0) {
         long length = size;
         buffer.putLong(40, length);
         buffer.putLong(56, length);
      }

      this.updateChecksum();
      this.valid = true;
   }

   public final void rename(java.lang.String name, CharMapper mapper, boolean updateChecksum) {
      int oldCount = blockCountFor(this.name);
      int count = blockCountFor(name);
      this.blockCount = count;
      ByteBuffer buffer = this.buffer;
      buffer.put(1, (byte) (count - 1)).put(35, (byte) name.length()).putShort(36, (short) FileSystemVolume.nameHash(mapper, name));
      ((Buffer) buffer).mark();
      ((Buffer) buffer).position(64);
      this.writeNameChunks(name);
      int index = count * 32;

      // When the new name needs fewer entries, the leftover entries lose their in-use bit and stay
      // inside the limit, so they are written too. Example: a 40-character name (5 entries)
      // renamed to 10 characters (3 entries) clears entries 3 and 4 and sets the limit to 160.
      while (count < oldCount) {
         buffer.put(index, (byte) (buffer.get(index) & -129));
         index += 32;
         ++count;
      }

      ((Buffer) buffer).limit(index);
      this.name = name;
      ((Buffer) buffer).reset();
      if (updateChecksum) {
         this.updateChecksum();
      }

      this.valid = true;
   }
}
