package libs;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** List operations of the document reader and the signer: mapping, flattening and joining lists. */
public final class ListOps {

    private ListOps() {
    }

    /** A new list of each item mapped through the function (a ValueMapper or a Function). */
    public static List map(Iterable items, Object function) {
        return ChunkHeader2.map(items, function);
    }

    /** A new list of the items of every list the function returns for each item, in order. */
    public static List flatMap(Iterable items, Object function) {
        return ChunkHeader2.transformAll(items, function);
    }

    /** A new list holding the items of the first list followed by those of the second. */
    public static List concat(List first, List second) {
        return ChunkHeader2.concat(first, second);
    }

    /** A part name as a package's parts are keyed: without its leading "/". */
    public static String normalizePartName(String partName) {
        return partName.startsWith("/") ? partName.substring(1) : partName;
    }

    /** The encoded form of each certificate, in order. */
    public static List encodeAll(Collection certificates) throws CertificateEncodingException {
        ArrayList result = new ArrayList(certificates.size());
        for (Object certificate : certificates) {
            result.add(((Certificate) certificate).getEncoded());
        }
        return result;
    }

    /**
     * Signs data with the signer's key, by the algorithm an APK signature uses for that key: RSA
     * PKCS#1 v1.5 and ECDSA with SHA-256 (SHA-512 for RSA keys over 3072 bits and EC keys over
     * 256), DSA with SHA-256. Gives (algorithm id, signature) pairs; the signature is checked
     * against the certificate's public key.
     */
    public static ArrayList sign(SignerCerts signer, byte[] data)
            throws java.security.InvalidKeyException, java.security.SignatureException {
        java.security.PublicKey publicKey = ((Certificate) signer.certificates.get(0)).getPublicKey();
        java.lang.String keyAlgorithm = publicKey.getAlgorithm();
        ApkSignatureAlgorithm algorithm;
        if ("RSA".equalsIgnoreCase(keyAlgorithm)) {
            int bits = ((java.security.interfaces.RSAKey) publicKey).getModulus().bitLength();
            algorithm = bits <= 3072 ? ApkSignatureAlgorithm.RSA_PKCS1_V1_5_WITH_SHA256
                    : ApkSignatureAlgorithm.RSA_PKCS1_V1_5_WITH_SHA512;
        } else if ("EC".equalsIgnoreCase(keyAlgorithm)) {
            int bits = ((java.security.interfaces.ECKey) publicKey).getParams().getOrder().bitLength();
            algorithm = bits <= 256 ? ApkSignatureAlgorithm.ECDSA_WITH_SHA256 : ApkSignatureAlgorithm.ECDSA_WITH_SHA512;
        } else if ("DSA".equalsIgnoreCase(keyAlgorithm)) {
            algorithm = ApkSignatureAlgorithm.DSA_WITH_SHA256;
        } else {
            throw new java.security.InvalidKeyException("Unsupported key algorithm: " + keyAlgorithm);
        }
        JcaSignatureParams params = algorithm.params;
        byte[] signature;
        try {
            java.security.Signature signer2 = java.security.Signature.getInstance((String) params.algorithm);
            signer2.initSign(signer.privateKey);
            if (params.spec != null) {
                signer2.setParameter((java.security.spec.AlgorithmParameterSpec) params.spec);
            }
            signer2.update(data);
            signature = signer2.sign();
            java.security.Signature verifier = java.security.Signature.getInstance((String) params.algorithm);
            verifier.initVerify(publicKey);
            if (params.spec != null) {
                verifier.setParameter((java.security.spec.AlgorithmParameterSpec) params.spec);
            }
            verifier.update(data);
            if (!verifier.verify(signature)) {
                throw new java.security.SignatureException("Signature did not verify");
            }
        } catch (java.security.NoSuchAlgorithmException | java.security.InvalidAlgorithmParameterException e) {
            throw new java.security.SignatureException("Failed to sign using " + params.algorithm, e);
        }
        ArrayList result = new ArrayList(1);
        result.add(new ValuePair(algorithm.ID, signature));
        return result;
    }
}
