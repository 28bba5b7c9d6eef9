/*
 * Sets up a Poly1305-Serpent key generator through the base class, passing 256.
 */
package libs;

public class Poly1305SerpentSpec extends BaseKeyGenerator {
   public Poly1305SerpentSpec() {
      super("Poly1305-Serpent", 256, new SecretKeyGenerator2((byte) 1));
   }
}
