package libs;

import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;

/** A private key to be written encrypted: the key, the cipher algorithm name and its parameters. */
public final class EncryptedKeySpec {
    public final PrivateKey key;
    public final String algorithm;
    public final AlgorithmParameterSpec params;

    public EncryptedKeySpec(PrivateKey key, String algorithm, AlgorithmParameterSpec params) {
        this.key = key;
        this.algorithm = algorithm;
        this.params = params;
    }
}
