/*
 * Binds the name "PBEwithSHAand40BitRC2-CBC", its cipher constant and fixed settings to
 * Pbkdf2KeyFactory.
 */
package libs;

public class PbeSha1Rc2_40Key extends Pbkdf2KeyFactory {
   public PbeSha1Rc2_40Key() {
      super("PBEwithSHAand40BitRC2-CBC", CipherConstants.PBE_SHA_40BIT_RC2_CBC, true, 2, 1, 40, 64);
   }
}
