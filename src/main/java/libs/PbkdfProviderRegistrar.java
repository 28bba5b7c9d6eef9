package libs;

public class PbkdfProviderRegistrar extends ResponseCallback {
    @Override
    public final void handle(p30 provider) {
        // Passes the key SecretKeyFactory.PBKDF-OPENSSL together with the OpenSslPbkdfFactory
        // class name.
        provider.a("SecretKeyFactory.PBKDF-OPENSSL", OpenSslPbkdfFactory.class.getName());
    }
}
