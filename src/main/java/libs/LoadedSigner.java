package libs;

import com.android.apksig.ApkSigner;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A signer whose key and certificates are loaded: its name, private key, certificate chain and
 * whether DSA signing is deterministic, held in the {@link InstallTask} the signer was built
 * into.
 */
public final class LoadedSigner {
    public final InstallTask config;

    public LoadedSigner(InstallTask config) {
        this.config = config;
    }

    /** The signer as the APK signing library takes it. */
    @SuppressWarnings("unchecked")
    public ApkSigner.SignerConfig toSignerConfig() {
        return new ApkSigner.SignerConfig.Builder(this.config.packageName_, (PrivateKey) this.config.handler_,
                (List<X509Certificate>) this.config.observers_, this.config.install_).build();
    }
}
