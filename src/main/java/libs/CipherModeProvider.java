/*
 * Hands the base cipher provider a cipher mode built over a key spec.
 */
package libs;

public class CipherModeProvider extends BaseCipherProvider {

   public CipherModeProvider() {
      super(new CipherMode(new CipherKeySpec((byte) 3)));
   }
}
