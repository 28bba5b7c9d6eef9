package libs;

public class DefaultCipherStream extends BaseCipherProvider {
   /**
    * Hands the base a BufferedBuffer around a new SHA-1 digest.
    */
   public DefaultCipherStream() {
      super(new BufferedBuffer(new Digest()));
   }
}
