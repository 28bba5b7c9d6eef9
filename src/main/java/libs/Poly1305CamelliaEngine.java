/*
 * Registers a 256-bit key generator under the name "Poly1305-Camellia".
 */
package libs;

public class Poly1305CamelliaEngine extends BaseKeyGenerator {
   public Poly1305CamelliaEngine() {
      super("Poly1305-Camellia", 256, new SecretKeyGenerator((byte)1));
   }
}
