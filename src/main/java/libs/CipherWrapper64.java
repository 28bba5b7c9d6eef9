/*
 * Cipher provider that wraps CipherEngine in BlockCipherCore and passes 64 to its base.
 */
package libs;

public class CipherWrapper64 extends CipherSpiBase {
   public CipherWrapper64() {
      super(new BlockCipherCore(new CipherEngine()), 64);
   }
}
