/*
 * Registers OpenSslPbkdfFactory as the SecretKeyFactory for PBKDF-OPENSSL on the given provider.
 */
package libs;

public class PbkdfProviderRegistrar extends ResponseCallback {
    @Override
    public final void handle(ConfigurableProvider provider) {
        provider.addAlgorithm("SecretKeyFactory.PBKDF-OPENSSL", OpenSslPbkdfFactory.class.getName());
    }
}
