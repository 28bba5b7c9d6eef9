/*
 * Builds a GMAC over a GCM engine and hands it to the base provider.
 */
package libs;

public class CipherWrapper extends BaseCipherProvider {
   public CipherWrapper() {
      super(new GmacMac(new GcmEngine(new CipherKeySpec((byte)1, false), null)));
   }
}
