/*
 * Registers RIPEMD128 with the provider: the inner digest call runs first, then an alias for
 * Options.ripemd128Id with its MAC class, then the HMAC variant.
 */
package libs;

public class RipeMd128Provider extends AlgorithmProvider {
    @Override
    public final void configure(ConfigurableProvider configurableProvider) {
        addHmacAlgorithm(configurableProvider, "RIPEMD128", IntFormatter.addAlias(IntFormatter.addDigest(RipeMd128Digest.class, configurableProvider, "MessageDigest.RIPEMD128", "Alg.Alias.MessageDigest."), Options.ripemd128Id, configurableProvider, "RIPEMD128", RipeMd128Mac.class), HmacRipemd128.class.getName());
    }
}
