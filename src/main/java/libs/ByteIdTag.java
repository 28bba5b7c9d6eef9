package libs;

public final class ByteIdTag extends Style implements Tag {
   public final byte[] ID;

   public ByteIdTag(byte[] bytes) {
      this.ID = bytes.clone();
   }

   @Override
   public final String getString() {
      return StringUtils.bytesToLatin1(this.ID);
   }

   @Override
   public final boolean isSameAs(Style style) {
      // Equality compares ID contents, which matches hashCode below.
      if (!(style instanceof ByteIdTag)) {
         return false;
      } else {
         ByteIdTag other = (ByteIdTag)style;
         return java.util.Arrays.equals(this.ID, other.ID);
      }
   }

   @Override
   public final int encodedLength() {
      byte[] bytes = this.ID;
      // The encoded size is a varint length prefix, plus one byte, plus the ID bytes.
      return StreamSizes.varintLength(bytes.length) + 1 + bytes.length;
   }

   @Override
   public final boolean isConstructed() {
      return false;
   }

   @Override
   public final void writeTo(Media media) {
      media.writeEncoded(21, this.ID);
   }

   @Override
   public final int hashCode() {
      // The hash comes from the bytes, so equal IDs hash alike.
      return java.util.Arrays.hashCode(this.ID);
   }
}
