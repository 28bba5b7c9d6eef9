/*
 * Registers PBKDF2 with the provider. This covers its algorithm parameters with aliases, a secret
 * key factory under "PBKDF2" and its object identifier, and an ASCII variant named
 * "PBKDF2WITHASCII".
 */
package libs;

public class Pbkdf2Provider extends CipherProviderBase {
    @Override
    public final void registerAlgorithms(ConfigurableProvider configurableProvider) {
        StringBuilder builder = IntFormatter.registerWithAliasPrefix(Pbkdf2AlgorithmParameters.class, configurableProvider, "AlgorithmParameters.PBKDF2", "Alg.Alias.AlgorithmParameters.");
        Asn1ObjectId oid = PbeAlgorithmSet.pbkdf2Oid;
        configurableProvider.addAlgorithm("SecretKeyFactory.PBKDF2", IntFormatter.completeAlias(builder, oid, configurableProvider, "PBKDF2", Pbkdf2Hasher.class));
        IntFormatter.registerAlias(configurableProvider, "Alg.Alias.SecretKeyFactory." + oid, "PBKDF2", Pbkdf2AsciiKeyFactory.class, "SecretKeyFactory.PBKDF2WITHASCII");
        // PBKDF2WITH8BIT gets no class of its own and resolves to the ASCII factory.
        configurableProvider.addAlgorithm("Alg.Alias.SecretKeyFactory.PBKDF2WITH8BIT", "PBKDF2WITHASCII");
    }
}
