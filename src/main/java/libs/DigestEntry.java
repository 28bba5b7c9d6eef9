package libs;

/**
 * A content digest a signer of an APK signed: the id of the signature algorithm it goes with,
 * and the digest.
 */
public final class DigestEntry {
    public final int algorithmId;
    public final byte[] digest;

    public DigestEntry(int algorithmId, byte[] digest) {
        this.algorithmId = algorithmId;
        this.digest = digest;
    }
}
