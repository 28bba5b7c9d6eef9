/*
 * Registers MD4 with the provider: the Md4Digest message digest, an alias on the MD4 OID with
 * Md4HashMac, and an HMAC algorithm named by HmacMd4Mac's class name.
 */
package libs;

public class Md4ProviderSetup extends AlgorithmProvider
{
    @Override
    public final void configure(ConfigurableProvider provider)
    {
        addHmacAlgorithm(provider, "MD4",
            ProviderRegistration.addAlias(
                ProviderRegistration.addAlgorithmClass(Md4Digest.class, provider, "MessageDigest.MD4", "Alg.Alias.MessageDigest."),
                PbeAlgorithmSet.md4Oid, provider, "MD4",
                Md4HashMac.class),
            HmacMd4Mac.class.getName());
    }
}
