package libs;

/**
 * A content digest listed in a signer's signed data, by its algorithm id.
 */
public final class DigestIdEntry {

    /** The signature algorithm id the digest was made for. */
    public final int id;

    public DigestIdEntry(int id) {
        this.id = id;
    }
}
