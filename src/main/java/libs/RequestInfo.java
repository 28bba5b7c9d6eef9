package libs;

/**
 * The information block of a certification request: version, subject name, subject public key
 * and the optional attributes, tagged [0].
 */
public final class RequestInfo extends Token {
    public Url version;
    public DerSequence subject;
    public KeyInfoSequence publicKeyInfo;
    public Attr attributes;

    /**
     * Writes version, subject and key info in order, then the attributes as an implicit [0] set
     * when there are any.
     */
    @Override
    public final Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(this.version);
        v.add(this.subject);
        v.add(this.publicKeyInfo);
        if (this.attributes != null) {
            v.add(new TaggedElement(false, 0, this.attributes));
        }
        return new VectorSequence(v);
    }
}
