/*
 * Adds an offset to each int in a table held in a byte buffer, in place, starting after an 8-byte
 * header.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class RelocationTable extends ChunkBase {
   public int entryCount;
   public int extraCount;

   public final void relocate(int offset) {
      ByteBuffer buffer = (ByteBuffer)this.second;
      ((Buffer)buffer).rewind();
      BuilderUtil.skipBytes((ByteBuffer)this.second, 8);

      for(int index = 0; index < this.entryCount; ++index) {
         // Each int is read, shifted by the offset, then written back over the same four bytes;
         // sums wrap on overflow.
         int value = ((ByteBuffer)this.second).getInt() + offset;
         ByteBuffer current = (ByteBuffer)this.second;
         ((Buffer)current).position(current.position() - 4);
         ((ByteBuffer)this.second).putInt(value);
      }

   }
}
