package libs;

import java.io.IOException;

public final class ByteIcon extends Icon {
   /**
    * Adds nothing, and the byte value is handled entirely by Icon.
    */
   public ByteIcon(byte value) {
      super(value);
   }

   /** Writes the value's content octets through the encoder its own type names. */
   @Override
   public final void write(Asn1TypedValue value, DerWriter writer) throws IOException {
      value.level.createWriter(writer.tags).write(value, writer);
   }

   /** Reads the content octets through the encoder of level, with no settings of its own. */
   @Override
   public final Asn1TypedValue decode(Asn1TagType level, byte[] content) {
      return level.createReader(null).decode(level, content);
   }

   /** The length of the value's content octets, as the encoder its own type names counts them. */
   @Override
   public final int read(Asn1TypedValue value) throws IOException {
      return value.level.createWriter(null).read(value);
   }
}
