/*
 * Registers two X.509 services with the given provider, a key factory and a certificate factory,
 * each with an X509 alias for the X.509 name.
 */
package libs;

public class AlgorithmRegistrar extends AlgorithmSet {
    @Override
    public final void registerAlgorithms(ConfigurableProvider p) {
        // Under the JCA property convention, the Alg.Alias entry lets a lookup by X509 reach the
        // same class as X.509.
        ProviderRegistry.register(X509KeyFactory.class, p,
                "KeyFactory.X.509",
                "Alg.Alias.KeyFactory.X509", "X.509");
        ProviderRegistry.register(X509CertFactory.class, p,
                "CertificateFactory.X.509",
                "Alg.Alias.CertificateFactory.X509", "X.509");
    }

    /** Same as {@link IntFormatter#register}: a cipher and its key generator. */
    public static void addCipherAndKeyGenerator(Class first, ConfigurableProvider provider, String firstKey, Class second, String secondKey) { IntFormatter.register(first, provider, firstKey, second, secondKey); }
}
