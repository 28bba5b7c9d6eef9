/*
 * Fixes an EcdhKex to the secp384r1 curve with SHA-384.
 */
package libs;

public class Secp384r1Sha384Params extends EcdhKex {
   public Secp384r1Sha384Params() {
      super("secp384r1", "SHA-384");
   }
}
