/*
 * Registers the PKCS12 keystore name variants with a provider, binding each name to a keystore
 * class name.
 */
package libs;

public class Pkcs12Provider extends AlgorithmProviderBase {
    @Override
    public final void registerAlgorithms(ConfigurableProvider configurableProvider) {
        // PKCS12 and BCPKCS12 are both bound to the same BitStrCipher class, so either name yields
        // that implementation.
        configurableProvider.addAlgorithm("KeyStore.PKCS12", BitStrCipher.class.getName());
        configurableProvider.addAlgorithm("KeyStore.BCPKCS12", BitStrCipher.class.getName());
        IntFormatter.addAlgorithmsByName(configurableProvider, "KeyStore.PKCS12-DEF", DefaultPkcs12KeyStore.class.getName(), BitStrCipher.class, "KeyStore.PKCS12-3DES-40RC2");
        IntFormatter.addAlgorithms(Pkcs12KeyStore3Des.class, configurableProvider, "KeyStore.PKCS12-3DES-3DES", DefaultPkcs12KeyStore.class, "KeyStore.PKCS12-DEF-3DES-40RC2");
        configurableProvider.addAlgorithm("KeyStore.PKCS12-DEF-3DES-3DES", DefaultPkcs12KeyStore3Des.class.getName());
    }
}
