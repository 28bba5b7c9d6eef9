/*
 * Stores a bit string. The constructor unpacks the bytes, most significant bit first, into a
 * boolean array. getValue returns a copy, so callers cannot alter the stored bits.
 */
package libs;

import java.util.Arrays;

public final class Room extends Theme {
   public final boolean[] bits;
   public final int paddingBits;

   public Room(Asn1TagType level, byte[] data, int paddingBits) {
      super(level, data);
      this.paddingBits = paddingBits;

      // Unpack the bytes most significant bit first, leaving out the trailing padding bits.
      int length = data.length * 8 - paddingBits;
      // If paddingBits exceeds data.length * 8, length is negative and this allocation throws
      // NegativeArraySizeException.
      boolean[] bits = new boolean[length];
      int index = 0;

      while(true) {
         boolean inRange = index < bits.length;
         if (!inRange) {
            this.bits = bits;
            return;
         }

         int value = data[index / 8];
         // For example, index 10 reads data[1] with shift 5 and tests mask 0x20.
         int shift = 7 - index % 8;
         bits[index] = (value & 1 << shift) != 0;
         ++index;
      }
   }

   @Override
   public final java.lang.Object getValue() {
      return Arrays.copyOf(this.bits, this.bits.length);
   }

   @Override
   public final java.lang.String getValueText() {
      return Arrays.toString(this.bits);
   }
}
