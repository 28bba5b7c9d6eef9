package libs;

/** Holds the message digest a hashing engine feeds (kind 0: set once the digest is made). */
public final class DigestHolder {
    public final byte kind;
    public Object value;

    public DigestHolder(byte kind) {
        this.kind = kind;
    }
}
