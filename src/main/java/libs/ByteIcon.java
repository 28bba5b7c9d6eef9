package libs;

public final class ByteIcon extends Icon {
   /**
    * Adds nothing, and the byte value is handled entirely by Icon.
    */
   public ByteIcon(byte value) {
      super(value);
   }
}
