package libs;

/**
 * One signature of a signer: the algorithm it was made with and its bytes.
 */
public final class SignatureEntry {

    public final ApkSignatureAlgorithm algorithm;
    public final byte[] signature;

    public SignatureEntry(ApkSignatureAlgorithm algorithm, byte[] signature) {
        this.algorithm = algorithm;
        this.signature = signature;
    }
}
