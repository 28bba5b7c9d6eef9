/*
 * Collects bytes in a growable buffer and turns them into text using the charset held by its
 * owner.
 */
package libs;

import java.io.UnsupportedEncodingException;

public final class DecodedString extends ByteBuffer2 {
   public final TextCharset owner;

   public DecodedString(TextCharset owner, int initialSize) {
      super(initialSize);
      this.owner = owner;
   }

   // Decodes the buffered bytes, dropping a trailing carriage return.
   @Override
   public final java.lang.String toString() {
      int length = this.count;
      // Only one trailing carriage return (byte 13) is removed, and an unsupported charset name
      // makes the result null.
      if (length > 0 && this.buf[length - 1] == 13) {
         --length;
      }

      java.lang.String result;
      try {
         result = new java.lang.String(this.buf, 0, length, this.owner.charset.name());
      } catch (UnsupportedEncodingException e) {
         Errors.report(e);
         result = null;
      }

      return result;
   }
}
