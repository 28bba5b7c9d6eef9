/*
 * Turns parsed key structures into JCA keys. The key's algorithm object id is mapped through
 * algorithmNames to a KeyFactory name, or used as its dotted id when unmapped, and the factory
 * comes from keyFactoryProvider. Public keys are decoded from X.509 encoding and private keys from
 * PKCS#8; any failure is rethrown as PemException with the cause attached.
 */
package libs;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

public final class KeyPairConverter {

    /**
     * Three known ids map to ECDSA, RSA and DSA; any other id is passed on as its id string.
     */
    public static final HashMap algorithmNames;

    static {
        algorithmNames = new HashMap<>();
        algorithmNames.put(KeyType.Part, "ECDSA");
        algorithmNames.put(PbeAlgorithmSet.rsaKey, "RSA");
        algorithmNames.put(KeyType.Eta, "DSA");
    }

    public CryptoProviderFactory keyFactoryProvider;

    public KeyPairConverter() {
        keyFactoryProvider = new Asn1Tag((byte) 27);
    }

    /**
     * The algorithm is read from holder.second, the private key info, and the same factory decodes
     * holder.first as the public key, so both halves must share one algorithm.
     */
    public final KeyPair toKeyPair(KeyPairHolder holder) throws PemException {
        try {
            java.lang.String algDisplay;
            {
                HashMap algMap = algorithmNames;
                Asn1ObjectId objectID = holder.second.algorithm.user;
                algDisplay = (java.lang.String) algMap.get(objectID);
                if (algDisplay == null) algDisplay = objectID.id;
            }
            KeyFactory kpf = keyFactoryProvider.createKeyFactory(algDisplay);
            PublicKey publicKey = kpf.generatePublic(new X509EncodedKeySpec(holder.first.toBytes()));
            PrivateKey privateKey = kpf.generatePrivate(new PKCS8EncodedKeySpec(holder.second.toBytes()));
            return new KeyPair(publicKey, privateKey);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("unable to convert key pair: ");
            // The message is "unable to convert key pair: " followed by the cause's message;
            // toPrivateKey uses the same text.
            throw new PemException(CommonUtils.appendExceptionMessage(e, sb), e);
        }
    }

    public final PrivateKey toPrivateKey(PrivateKeyInfo pki) throws PemException {
        try {
            java.lang.String algDisplay;
            {
                HashMap algMap = algorithmNames;
                Asn1ObjectId objectID = pki.algorithm.user;
                algDisplay = (java.lang.String) algMap.get(objectID);
                if (algDisplay == null) algDisplay = objectID.id;
            }
            KeyFactory keyFactory = keyFactoryProvider.createKeyFactory(algDisplay);
            return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(pki.toBytes()));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("unable to convert key pair: ");
            throw new PemException(CommonUtils.appendExceptionMessage(e, sb), e);
        }
    }
}
