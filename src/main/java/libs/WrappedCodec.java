/*
 * Gives BaseCipherProvider a CipherMode wrapped around a new Cast6Cipher.
 */
package libs;

public class WrappedCodec extends BaseCipherProvider {
   public WrappedCodec() {
      super(new CipherMode(new Cast6Cipher()));
   }
}
