package libs;

import java.security.Provider;

/**
 * A JCA provider of Ed25519 keys and signatures for the SSH code, served by BouncyCastle's EdDSA
 * classes. kind 0 is the provider the SSH setup installs.
 */
public final class Ed25519Provider extends Provider {
    public final byte kind;

    public Ed25519Provider(byte kind) {
        super("Ed25519", "1.0", "Ed25519 keys and signatures (BouncyCastle EdDSA)");
        this.kind = kind;
        put("KeyFactory.Ed25519", "org.bouncycastle.jcajce.provider.asymmetric.edec.KeyFactorySpi$Ed25519");
        put("KeyPairGenerator.Ed25519", "org.bouncycastle.jcajce.provider.asymmetric.edec.KeyPairGeneratorSpi$Ed25519");
        put("Signature.Ed25519", "org.bouncycastle.jcajce.provider.asymmetric.edec.SignatureSpi$Ed25519");
        put("Alg.Alias.KeyFactory.EdDSA", "Ed25519");
        put("Alg.Alias.Signature.EdDSA", "Ed25519");
    }
}
