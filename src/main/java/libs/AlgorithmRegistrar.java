package libs;

public class AlgorithmRegistrar extends AlgorithmSet {
    @Override
    public final void registerAlgorithms(p30 p) {
        // Both factories register under X.509 and are also reachable through the alias X509.
        ProviderRegistry.register(X509KeyFactory.class, p,
                "KeyFactory.X.509",
                "Alg.Alias.KeyFactory.X509", "X.509");
        ProviderRegistry.register(X509CertFactory.class, p,
                "CertificateFactory.X.509",
                "Alg.Alias.CertificateFactory.X509", "X.509");
    }
}
