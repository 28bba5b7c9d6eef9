package libs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.symmetric.util.PBESecretKeyFactory;

/**
 * Base of the password-based secret key factories: BouncyCastle's PBE key factory derives the key
 * (and IV) with the given scheme and digest from a PBEKeySpec.
 */
public class PbeCipherBase extends PBESecretKeyFactory {

    /**
     * A factory for {@code algorithm} (object identifier {@code oid}, or null): {@code scheme}
     * and {@code digest} derive a key of {@code keySize} bits and, for a cipher, an IV of
     * {@code ivSize} bits.
     */
    public PbeCipherBase(String algorithm, ASN1ObjectIdentifier oid, boolean forCipher, int scheme, int digest,
            int keySize, int ivSize) {
        super(algorithm, oid, forCipher, scheme, digest, keySize, ivSize);
    }
}
