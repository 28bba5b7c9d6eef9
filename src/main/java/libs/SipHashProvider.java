/*
 * Registers the SipHash MAC variants 2-4 and 4-8 with the given provider, with "SIPHASH" as an
 * alias for 2-4. It also registers one "SIPHASH" key generator and points both variant
 * key-generator names at it.
 */
package libs;

public class SipHashProvider extends ResponseCallback {
    @Override
    public final void handle(ConfigurableProvider configurableProvider) {
        IntFormatter.registerWithAlias(DefaultLayoutView.class, configurableProvider, "Mac.SIPHASH-2-4", "Alg.Alias.Mac.SIPHASH", "SIPHASH-2-4");
        IntFormatter.registerWithKeyGenerator(ZeroedFactory.class, configurableProvider, "Mac.SIPHASH-4-8", SipHashKeyGenerator.class, "KeyGenerator.SIPHASH");
        // Both variants share one key generator, so keys made for either fit the other.
        configurableProvider.addAlgorithm("Alg.Alias.KeyGenerator.SIPHASH-2-4", "SIPHASH");
        configurableProvider.addAlgorithm("Alg.Alias.KeyGenerator.SIPHASH-4-8", "SIPHASH");
    }
}
