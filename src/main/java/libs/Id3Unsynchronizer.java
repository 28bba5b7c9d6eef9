/*
 * Reverses ID3 unsynchronization in a single pass, compacting the bytes in place within one array.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.logging.Logger;

public abstract class Id3Unsynchronizer {
   static {
      Logger.getLogger("tag.id3");
   }

   // removes every zero byte that directly follows a 0xFF byte
   public static ByteBuffer unsynchronize(ByteBuffer buffer) {
      int length = buffer.remaining();
      // Writes never pass reads, so the kept bytes can overwrite the same array safely as the loop
      // moves forward.
      byte[] bytes = new byte[length + 1];
      buffer.get(bytes, 0, length);
      boolean previousNotFf = true;
      int readIndex = 0;
      int writeIndex = 0;

      while (readIndex < length) {
         byte value = bytes[readIndex];
         if (previousNotFf || value != 0) {
            bytes[writeIndex] = value;
            writeIndex++;
         }

         // Tracking uses the byte just read, not the last one kept: FF 00 FF 00 00 gives FF FF 00,
         // since only the zeros right after each FF are dropped.
         previousNotFf = (value & 255) != 255;
         readIndex++;
      }

      return ByteBuffer.wrap(bytes, 0, writeIndex);
   }
}
