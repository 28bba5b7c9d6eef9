/*
 * Registers SHA3 digest classes with a provider in four sizes: 224, 256, 384 and 512. Each class
 * is reachable by its "MessageDigest.SHA3-n" name and by its NIST object identifier.
 */
package libs;

public class Sha3Mappings extends AlgorithmProvider {
    @Override
    public final void configure(ConfigurableProvider provider) {
        ProviderUtils.addAlgorithmPair(Sha3Digest224.class, provider, "MessageDigest.SHA3-224", Sha3Digest256.class, "MessageDigest.SHA3-256");
        ProviderUtils.addAlgorithmPair(Sha3Digest384.class, provider, "MessageDigest.SHA3-384", Sha3Digest512.class, "MessageDigest.SHA3-512");
        // Identifier aliases, so lookups by object identifier resolve to the same digest classes
        // as the names above.
        provider.addAlgorithm("MessageDigest", NistObjectIds.ID_SHA3_224, Sha3Digest224.class.getName());
        provider.addAlgorithm("MessageDigest", NistObjectIds.ID_SHA3_256, Sha3Digest256.class.getName());
        provider.addAlgorithm("MessageDigest", NistObjectIds.ID_SHA3_384, Sha3Digest384.class.getName());
        provider.addAlgorithm("MessageDigest", NistObjectIds.ID_SHA3_512, Sha3Digest512.class.getName());
    }
}
