package libs;

/**
 * Binds BaseCodec to a fresh Digest and Codec3 with flag byte 1.
 */
public class DefaultEngine2 extends BaseCodec {
   public DefaultEngine2() {
      super(new Digest(), new Codec3(), (byte)1);
   }
}
