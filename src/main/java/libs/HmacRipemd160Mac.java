package libs;

public class HmacRipemd160Mac extends BaseCipherProvider {
   public HmacRipemd160Mac() {
      // The engine is a BufferedBuffer over a new Serializer.
      super(new BufferedBuffer(new Serializer()));
   }
}
