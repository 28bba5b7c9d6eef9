package libs;

public class DefaultCipherStream extends BaseCipherProvider {
   /**
    * Hands the base a BufferedBuffer around a new dj3 instance.
    */
   public DefaultCipherStream() {
      super(new BufferedBuffer(new dj3()));
   }
}
