package libs;

/**
 * An abstract cipher key that carries a key configuration fixed at construction.
 */
public abstract class ConfiguredBase extends CipherKey {
    public final Marker4 config;

    public ConfiguredBase(boolean z, Marker4 keyConfig) {
        super(z);
        this.config = keyConfig;
    }
}
