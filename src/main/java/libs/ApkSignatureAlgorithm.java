package libs;

import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

/**
 * The signature algorithms of the APK signing block (schemes v2 and up) by their ids: the
 * content digest each signs over, the JCA key algorithm, and the JCA signature algorithm with
 * its parameters.
 */
public enum ApkSignatureAlgorithm {
    RSA_PSS_WITH_SHA256(0x0101, DigestKind.CHUNKED_SHA256, "RSA", "SHA256withRSA/PSS",
            new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1)),
    RSA_PSS_WITH_SHA512(0x0102, DigestKind.CHUNKED_SHA512, "RSA", "SHA512withRSA/PSS",
            new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1)),
    RSA_PKCS1_V1_5_WITH_SHA256(0x0103, DigestKind.CHUNKED_SHA256, "RSA", "SHA256withRSA", null),
    RSA_PKCS1_V1_5_WITH_SHA512(0x0104, DigestKind.CHUNKED_SHA512, "RSA", "SHA512withRSA", null),
    ECDSA_WITH_SHA256(0x0201, DigestKind.CHUNKED_SHA256, "EC", "SHA256withECDSA", null),
    ECDSA_WITH_SHA512(0x0202, DigestKind.CHUNKED_SHA512, "EC", "SHA512withECDSA", null),
    DSA_WITH_SHA256(0x0301, DigestKind.CHUNKED_SHA256, "DSA", "SHA256withDSA", null),
    VERITY_RSA_PKCS1_V1_5_WITH_SHA256(0x0421, DigestKind.VERITY_CHUNKED_SHA256, "RSA", "SHA256withRSA", null),
    VERITY_ECDSA_WITH_SHA256(0x0423, DigestKind.VERITY_CHUNKED_SHA256, "EC", "SHA256withECDSA", null),
    VERITY_DSA_WITH_SHA256(0x0425, DigestKind.VERITY_CHUNKED_SHA256, "DSA", "SHA256withDSA", null);

    /** The id in the signing block. */
    public final int ID;
    public final DigestKind digestAlgorithm;
    /** The JCA key algorithm of the signer's public key. */
    public final java.lang.String keyAlgorithm;
    /** The JCA signature algorithm and its parameters (null when it takes none). */
    public final JcaSignatureParams params;

    ApkSignatureAlgorithm(int id, DigestKind digestAlgorithm, java.lang.String keyAlgorithm,
            java.lang.String signatureAlgorithm, java.security.spec.AlgorithmParameterSpec spec) {
        this.ID = id;
        this.digestAlgorithm = digestAlgorithm;
        this.keyAlgorithm = keyAlgorithm;
        this.params = new JcaSignatureParams(signatureAlgorithm, spec);
    }
}
