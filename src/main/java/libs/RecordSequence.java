package libs;

/**
 * A PKCS#7 content info: the content type and, under an explicit [0] tag, the content.
 */
public final class RecordSequence extends Token {
    public final Asn1ObjectId contentType;
    public final Asn1Convertible content;

    public RecordSequence(Asn1ObjectId contentType, Asn1Convertible content) {
        this.contentType = contentType;
        this.content = content;
    }

    /**
     * A content info is returned as is; anything else is read as its sequence of one or two
     * elements. Null gives null.
     */
    public static RecordSequence getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof RecordSequence) {
            return (RecordSequence) obj;
        }
        Layout seq = Layout.getInstance(obj);
        if (seq.size() < 1 || seq.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        Asn1ObjectId contentType = Asn1ObjectId.from(seq.getObjectAt(0));
        Asn1Convertible content = null;
        if (seq.size() > 1) {
            Width tagged = Width.getInstance(seq.getObjectAt(1));
            if (!tagged.isExplicit() || tagged.getTagNo() != 0) {
                throw new IllegalArgumentException("Bad tag for 'content'");
            }
            content = tagged.getObject();
        }
        return new RecordSequence(contentType, content);
    }

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(this.contentType);
        if (this.content != null) {
            v.add(new TaggedElement(true, 0, this.content));
        }
        return new SequenceLayout(v);
    }
}
