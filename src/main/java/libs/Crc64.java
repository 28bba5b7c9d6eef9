/*
 * Computes a 64-bit CRC through the Checksum interface, one byte at a time, using a 256-entry
 * lookup table filled once when the class loads. The running register is inverted on read by
 * getValue, and reset sets it to all ones.
 */
package libs;

import java.util.zip.Checksum;

public final class Crc64 implements Checksum {
   public static final long[] CRC_TABLE = new long[256];
   public long crc;

   static {
      // Each entry is its index shifted right bit by bit eight times, XORing in the constant
      // whenever a one bit falls out.
      for(int i = 0; i < CRC_TABLE.length; ++i) {
         long value = (long)i;

         for(int bit = 0; bit < 8; ++bit) {
            if ((value & 1L) == 1L) {
               value = value >>> 1 ^ -3932672073523589310L;
            } else {
               value >>>= 1;
            }
         }

         CRC_TABLE[i] = value;
      }

   }

   @Override
   public final long getValue() {
      return ~this.crc;
   }

   @Override
   public final void reset() {
      this.crc = -1L;
   }

   @Override
   public final void update(int b) {
      // The low byte of the register XOR the input byte picks the table entry, which is XORed into
      // the register shifted right by eight.
      this.crc = this.crc >>> 8 ^ CRC_TABLE[((int)this.crc ^ (b & 255)) & 255];
   }

   @Override
   public final void update(byte[] bytes, int offset, int length) {
      for(int end = length + offset; offset < end; ++offset) {
         this.crc = this.crc >>> 8 ^ CRC_TABLE[((int)this.crc ^ bytes[offset]) & 255];
      }

   }
}
