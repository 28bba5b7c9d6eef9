/*
 * Provides a cipher built from a GMAC over a GCM-wrapped engine.
 */
package libs;

public class DerivedKeyWrapper extends BaseCipherProvider {

    public DerivedKeyWrapper() {
        super(new GmacMac(new GcmEngine(new CipherEngine((byte)1), null)));
    }
}
