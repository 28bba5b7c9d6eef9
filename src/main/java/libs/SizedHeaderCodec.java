/*
 * Adds an eight-byte header of two ints ahead of the base settings data. Writing stores zero and
 * the entry count raised to at least one, reading discards both, and the size grows by eight to
 * match.
 */
package libs;

import java.nio.ByteBuffer;

public class SizedHeaderCodec extends BaseSettingsHelper {
   public SizedHeaderCodec(AtomContext context) {
      super(context);
   }

   @Override
   public final int getSize() {
      return super.getSize() + 8;
   }

   @Override
   public final void read(ByteBuffer buffer) {
      // Skip the two header ints written by writeTo
      buffer.getInt();
      buffer.getInt();
      super.read(buffer);
   }

   @Override
   public final void write(ByteBuffer buffer) {
      buffer.putInt(0);
      buffer.putInt(Math.max(1, this.entries.size()));
      super.write(buffer);
   }
}
