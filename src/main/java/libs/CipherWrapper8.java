/*
 * Encrypting wrapper around Cipher90Base in BlockCipherCore, passing 8 to its base.
 */
package libs;

public class CipherWrapper8 extends EncryptingWrapper {
   public CipherWrapper8() {
      super(new BlockCipherCore(new Cipher90Base()), 8);
   }
}
