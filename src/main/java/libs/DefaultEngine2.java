package libs;

/**
 * Binds BaseCodec to a fresh Digest and RsaEngine with flag byte 1.
 */
public class DefaultEngine2 extends BaseCodec {
   public DefaultEngine2() {
      super(new Digest(), new RsaEngine(), (byte)1);
   }
}
