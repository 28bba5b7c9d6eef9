package libs;

public final class ByteIdTag extends Style implements Tag {
   public final byte[] contents;

   public ByteIdTag(byte[] bytes) {
      this.contents = bytes.clone();
   }

   @Override
   public final String getString() {
      return StringUtils.bytesToLatin1(this.contents);
   }

   @Override
   public final boolean isSameAs(Style style) {
      // Equality compares the contents, which matches hashCode below.
      if (!(style instanceof ByteIdTag)) {
         return false;
      } else {
         ByteIdTag other = (ByteIdTag)style;
         return java.util.Arrays.equals(this.contents, other.contents);
      }
   }

   @Override
   public final int encodedLength() {
      byte[] bytes = this.contents;
      // The encoded size is a varint length prefix, plus one byte, plus the contents bytes.
      return StreamSizes.varintLength(bytes.length) + 1 + bytes.length;
   }

   @Override
   public final boolean isConstructed() {
      return false;
   }

   @Override
   public final void writeTo(Media media) {
      media.writeEncoded(21, this.contents);
   }

   @Override
   public final int hashCode() {
      // The hash comes from the bytes, so equal IDs hash alike.
      return java.util.Arrays.hashCode(this.contents);
   }
}
