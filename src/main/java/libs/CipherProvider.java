/*
 * Cipher provider built on a GMAC over a GCM engine wrapping CoreEngine.
 */
package libs;

public class CipherProvider extends BaseCipherProvider {

    public CipherProvider() {
        super(new GmacMac(new GcmEngine(new CoreEngine(), null)));
    }

}
