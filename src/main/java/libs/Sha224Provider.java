/*
 * Registers SHA-224 with a provider: the digest class under "SHA-224" with the alias "SHA224", a
 * further alias built by appendAlias from the NIST object identifier, the HMAC with its key
 * generator, and an HMAC alias from the PBE algorithm set.
 */
package libs;

public class Sha224Provider extends AlgorithmProvider {
       @Override
       public final void configure(ConfigurableProvider provider) {
      provider.addAlgorithm("MessageDigest.SHA-224", Sha224Digest.class.getName());
      provider.addAlgorithm("Alg.Alias.MessageDigest.SHA224", "SHA-224");
      AlgorithmProvider.addHMACAlgorithm(provider, "SHA224", IntFormatter.appendAlias(new StringBuilder("Alg.Alias.MessageDigest."), NistObjectIds.sha224, provider, "SHA-224", Sha224HashMac.class), Sha224KeyGenerator.class.getName());
      AlgorithmProvider.addHMACAlias(provider, "SHA224", PbeAlgorithmSet.hmacWithSha224);
   }
}
