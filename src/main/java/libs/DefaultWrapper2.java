package libs;

public class DefaultWrapper2 extends BaseCipherProvider {
   public DefaultWrapper2() {
      // The engine is a BufferedBuffer over a new Serializer.
      super(new BufferedBuffer(new Serializer()));
   }
}
