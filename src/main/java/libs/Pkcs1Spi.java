/*
 * A cipher provider built from a GMAC over a GCM engine around a kind-0 block cipher.
 */
package libs;

public class Pkcs1Spi extends BaseCipherProvider {
    public Pkcs1Spi() {
        super(new GmacMac(new GcmEngine(new BlockCipherEngine((byte) 0), null)));
    }
}
