/*
 * Registers the SHA-384 algorithms with a ConfigurableProvider when configure is called: the
 * digest and its SHA384 alias, an older HMAC variant, and the HMAC, key generator and PBE aliases
 * through the AlgorithmProvider helpers.
 */
package libs;

public class Sha384Provider extends AlgorithmProvider {
    @Override
    public final void configure(ConfigurableProvider provider) {
        provider.addAlgorithm("MessageDigest.SHA-384", Sha384Digest.class.getName());
        provider.addAlgorithm("Alg.Alias.MessageDigest.SHA384", "SHA-384");
        provider.addAlgorithm("Mac.OLDHMACSHA384", IntFormatter.buildAlias(new StringBuilder("Alg.Alias.MessageDigest."), MacAliases.HMAC_PREFIX, provider, "SHA-384", Sha384HmacAlgorithm.class));
        AlgorithmProvider.addHMACAlgorithm(provider, "SHA384", Sha384Mac.class.getName(), Sha384KeyGenerator.class.getName());
        AlgorithmProvider.addHMACAlias(provider, "SHA384", PbeAlgorithmSet.SHA384);
    }
}
