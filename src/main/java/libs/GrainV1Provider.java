package libs;

// Registers the Grain v1 cipher and key generator.
public class GrainV1Provider extends ResponseCallback {

    @Override
    public final void handle(ConfigurableProvider p) {
        // Cipher and key generator are registered together under the Grainv1 name.
        IntFormatter.registerPair(GrainV1Cipher.class, p, "Cipher.Grainv1", Grainv1Engine.class, "KeyGenerator.Grainv1");
    }
}
