/*
 * Key generator for HMACRIPEMD256 that passes 256 and a new random byte source to its parent.
 */
package libs;

public class HmacRipemd256Mac extends BaseKeyGenerator {
   public HmacRipemd256Mac() {
      super("HMACRIPEMD256", 256, new RandomBytes());
   }
}
