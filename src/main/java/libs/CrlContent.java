package libs;

/**
 * The signed part of a certificate revocation list: version, signature algorithm, issuer, this
 * update, next update, revoked certificates and, under [0], the extensions.
 */
public final class CrlContent extends Token {
    public Url version;
    public TokenPair signature;
    public DerSequence issuer;
    public TimeValue flag;
    public TimeValue count;
    public Layout extensions;
    public Extras extras;

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        if (this.version != null) {
            v.add(this.version);
        }
        v.add(this.signature);
        v.add(this.issuer);
        v.add(this.flag);
        if (this.count != null) {
            v.add(this.count);
        }
        if (this.extensions != null) {
            v.add(this.extensions);
        }
        if (this.extras != null) {
            v.add(new TaggedElement(true, 0, this.extras));
        }
        return new SequenceLayout(v);
    }
}
