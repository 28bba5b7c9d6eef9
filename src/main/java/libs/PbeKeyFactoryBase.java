package libs;

import java.security.Provider;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;
import org.bouncycastle.jcajce.util.ProviderJcaJceHelper;

/**
 * A PKCS#12 key store whose keys and certificates are sealed with the two given password-based
 * encryption algorithms, its cryptography done by the given provider. BouncyCastle's PKCS#12
 * implementation does the work.
 */
public class PbeKeyFactoryBase extends PKCS12KeyStoreSpi {

    public PbeKeyFactoryBase(Provider provider, Asn1ObjectId keyAlgorithm, Asn1ObjectId certAlgorithm) {
        super(new ProviderJcaJceHelper(provider), new ASN1ObjectIdentifier(keyAlgorithm.getId()),
                new ASN1ObjectIdentifier(certAlgorithm.getId()));
    }
}
