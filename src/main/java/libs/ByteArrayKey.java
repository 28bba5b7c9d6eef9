/*
 * Wraps a byte array so it can serve as a key: equality and hash code come from the array's
 * contents.
 */
package libs;

public final class ByteArrayKey extends AbstractSftpMessage {
   public byte[] bytes;

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof ByteArrayKey ? ExifWebpUtils.bytesEqual(this.bytes, ((ByteArrayKey)obj).bytes) : false;
   }

   @Override
   public final int hashCode() {
      return ExifWebpUtils.hashBytes(this.bytes);
   }
}
