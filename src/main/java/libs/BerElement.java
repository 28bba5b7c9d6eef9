/*
 * Reads a variable-width length field through a ReflectiveFileAccess cursor and stores the tag
 * class, tag number and stream offset of one element. readLength takes its width from the first
 * byte and can strip the width marker from the value. decodeFrom calls it with the marker stripped
 * and fills length, leaving the cursor after the length field.
 */
package libs;

import java.io.UnsupportedEncodingException;

public abstract class BerElement {
   public long length;
   public final long offset;
   public final int tagClass;
   public final int tagNumber;


   public BerElement(long offset, int tagClass, int tagNumber) {
      this.tagClass = tagClass;
      this.tagNumber = tagNumber;
      this.offset = offset;
   }

   // The highest set bit of the first byte gives the width of the value; a first byte of 0x01
   // means the value is the eight bytes starting at that byte.
   public static synchronized int readLength(ReflectiveFileAccess access, boolean stripMarker) throws ReadOnlyFsException {
      // Kept both for the error message and so that the eight-byte form can rewind to the first
      // byte.
      long start = access.getFilePointer();
      byte first = access.readByte();
      int value = first & 255;
      if((first & 128) != 0) {
         // With stripMarker, 0x85 gives 5; without it the value stays 0x85, which is 133.
         value -= stripMarker?128:0;
      } else if((first & 64) != 0) {
         // Subtraction binds before the shift, so with the marker stripped 0x41 0x02 gives (0x41 -
         // 64) << 8 + 2 = 258.
         value = (value - (stripMarker?64:0) << 8) + (access.readByte() & 255);
      } else if((first & 32) != 0) {
         value = (value - (stripMarker?32:0) << 16) + ((access.readByte() & 255) << 8) + (access.readByte() & 255);
      } else if((first & 16) != 0) {
         value = (value - (stripMarker?16:0) << 24) + ((access.readByte() & 255) << 16) + ((access.readByte() & 255) << 8) + (access.readByte() & 255);
      } else {
         // A first byte with none of the top four bits set is accepted only when it is exactly
         // 0x01; any other value, 0x00 included, throws with the byte and its offset.
         if(value != 1) {
            throw new ReadOnlyFsException("Unable to get length from stream. [Byte: 0x" + Integer.toHexString(value) + " @ 0x" + Long.toHexString(start) + "]");
         }

         // Rewinds so that the eight-byte value includes the 0x01 byte.
         access.seek(start);
         long longValue = ((Long)access.reflectCall("readLong", null, null)).longValue();
         // The mask keeps the low 56 bits, dropping the leading 0x01 byte, and the cast to int
         // then keeps only the low 32 bits.
         value = (int)(stripMarker?longValue & 72057594037927935L:longValue);
      }

      return value;
   }

   public final java.lang.String toHexString() {
      StringBuilder builder = (new StringBuilder()).append("0x");
      int tagNumber = this.tagNumber;
      return IntFormatter.appendHex(tagNumber, builder);
   }

   public boolean decodeFrom(ReflectiveFileAccess access) throws UnsupportedEncodingException, ReadOnlyFsException {
      long start = access.getFilePointer();
      byte first = access.readByte();
      // Peeks at the first byte and rewinds, so that both branches start reading at the length
      // field.
      access.seek(start);
      if((first & 255) == 1) {
         long longValue = ((Long)access.reflectCall("readLong", null, null)).longValue();
         // Unlike readLength, this keeps the full 56-bit length as a long.
         this.length = longValue & 72057594037927935L;
      } else {
         this.length = (long)readLength(access, true);
      }
      access.getFilePointer();
      return true;
   }
}
