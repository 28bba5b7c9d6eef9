/*
 * Box that keeps one string: reading delegates to ByteUtils2, and writing emits the text as
 * Latin-1 bytes followed by a zero int.
 */
package libs;

import java.nio.ByteBuffer;

public class StringRecord2 extends BaseBox {
   public java.lang.String value;

   public StringRecord2(AtomContext context) {
      super(context);
   }

   @Override
   public final void read(ByteBuffer buffer) {
      this.value = ByteUtils2.readString(buffer);
   }

   @Override
   public final void write(ByteBuffer buffer) {
      buffer.put(ExifWebpUtils.toLatin1Bytes(this.value));
      // Four zero bytes follow the text.
      buffer.putInt(0);
   }

   @Override
   public final int getSize() {
      // The size is the Latin-1 length plus 12; for "abc" that is 3 + 12 = 15.
      return ExifWebpUtils.toLatin1Bytes(this.value).length + 12;
   }
}
