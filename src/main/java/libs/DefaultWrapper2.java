package libs;

public class DefaultWrapper2 extends BaseCipherProvider {
   public DefaultWrapper2() {
      // The engine is a BufferedBuffer over a new Serializer.
      Serializer serializer = new Serializer();
      BufferedBuffer buf = new BufferedBuffer(serializer);
      this.engine = buf;
   }
}
