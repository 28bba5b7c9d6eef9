/*
 * Key generator named "Twofish" that passes 256 and a RandomBytes source to its base.
 */
package libs;

public class TwofishCipher extends BaseKeyGenerator {
   public TwofishCipher() {
      super("Twofish", 256, new RandomBytes());
   }
}
