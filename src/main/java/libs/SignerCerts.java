package libs;

import java.security.PrivateKey;
import java.util.List;

/**
 * A signer of an APK: its private key and its certificate chain (the signer's own first).
 */
public final class SignerCerts {
    public final PrivateKey privateKey;
    public final List certificates;

    public SignerCerts(PrivateKey privateKey, List certificates) {
        this.privateKey = privateKey;
        this.certificates = certificates;
    }
}
