/*
 * Binds a CipherEngine into the CipherSpiBase provider wrapper.
 */
package libs;

public class CipherEngineWrapper extends CipherSpiBase {
    public CipherEngineWrapper() {
        super(new CipherEngine());
    }
}
