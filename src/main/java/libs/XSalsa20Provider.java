/*
 * Registers the XSALSA20 cipher and key generator names with a provider through
 * IntFormatter.addAlgorithms.
 */
package libs;

public class XSalsa20Provider extends CipherProviderBase {
    @Override
    public final void registerAlgorithms(ConfigurableProvider provider) {
        IntFormatter.addAlgorithms(Ec24Curve.class, provider, "Cipher.XSALSA20", XSalsa20Cipher.class, "KeyGenerator.XSALSA20");
    }
}
