package libs;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * A new key entry: the private key and the certificate of its public key, as a key store holds
 * them under one alias.
 */
public final class Mapping {
    public final PrivateKey privateKey;
    public final Certificate certificate;

    public Mapping(PrivateKey privateKey, Certificate certificate) {
        this.privateKey = privateKey;
        this.certificate = certificate;
    }
}
