/*
 * Binds the name "PBEwithSHAandDES3Key-CBC", its cipher constant and fixed settings to
 * PbeCipherSpec.
 */
package libs;

public class PbeSha1TripleDesKey extends PbeCipherSpec {
   public PbeSha1TripleDesKey() {
      super("PBEwithSHAandDES3Key-CBC", CipherConstants.PBE_SHA_3KEY_TRIPLE_DES_CBC, true, 2, 1, 192, 64);
   }
}
