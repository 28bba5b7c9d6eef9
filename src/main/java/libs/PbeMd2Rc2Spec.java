/*
 * Configures the parent key factory for the PBEwithMD2andRC2 name with fixed settings.
 */
package libs;

public class PbeMd2Rc2Spec extends Pbkdf2KeyFactory {
   public PbeMd2Rc2Spec() {
      super("PBEwithMD2andRC2", PbeAlgorithmSet.PBE_MD2_RC2, true, 0, 5, 64, 64);
   }
}
