package libs;

import java.security.PrivateKey;
import java.security.PublicKey;

/** The key pair a signer signs with and its signatures are checked against. */
public final class SigningKey {
    public final PrivateKey privateKey;
    public final PublicKey publicKey;

    public SigningKey(PrivateKey privateKey, PublicKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }
}
