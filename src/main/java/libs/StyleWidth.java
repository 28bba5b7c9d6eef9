/*
 * Encodes an ASN.1 context-tagged value. Explicit tagging writes a constructed tag, then the inner
 * value's length, then its full encoding. Implicit tagging writes this tag in place of the inner
 * one and keeps the inner value's constructed flag.
 */
package libs;

public final class StyleWidth extends TaggedElement {
   // 160 marks a constructed context tag, 128 a primitive one.
   @Override
   public final void writeTo(Media writer) {
      Style value = getObject();
      int flags;
      if (this.explicit) {
         writer.writeTag(160, this.tagNo);
         writer.writeLength(value.encodedLength());
         writer.writeObject(value);
      } else {
         if (!value.isConstructed()) {
            flags = 128;
         } else {
            flags = 160;
         }

         writer.writeTag(flags, this.tagNo);
         writer.writeImplicit(value);
      }

   }

   @Override
   public final int encodedLength() {
      int length = getObject().encodedLength();
      // Explicit adds the tag prefix and the length prefix to the inner length, e.g. 1 + 1 + 5 =
      // 7. Implicit drops one byte of the inner encoding, its own tag byte, and adds this tag's
      // prefix.
      length = this.explicit ? StreamSizes.prefixLength(this.tagNo) + StreamSizes.varintLength(length) + length : StreamSizes.prefixLength(this.tagNo) + (length - 1);
      return length;
   }

   @Override
   public final boolean isConstructed() {
      boolean constructed;
      // An explicit wrapper always holds a nested value, so it always counts as constructed.
      if (this.explicit) {
         constructed = true;
      } else {
         constructed = getObject().isConstructed();
      }

      return constructed;
   }

   public StyleWidth(boolean explicit, int tagNo, Asn1Convertible source) {
      super(explicit, tagNo, source);
   }
}
