/*
 * A CipherKey that also keeps a fixed CipherParams config given at construction.
 */
package libs;

public abstract class ConfiguredBase extends CipherKey {
    public final CipherParams config;

    public ConfiguredBase(boolean z, CipherParams keyConfig) {
        super(z);
        this.config = keyConfig;
    }
}
