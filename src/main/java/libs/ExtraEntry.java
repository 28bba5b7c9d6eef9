package libs;

/**
 * A certificate or CRL extension: its identifier, whether it is critical, and its value's
 * encoding in an octet string.
 */
public final class ExtraEntry extends Token {
    /** subjectDirectoryAttributes, the first of the standard extension identifiers. */
    public static final Asn1ObjectId subjectDirectoryAttributes = new Asn1ObjectId("2.5.29.9");

    public Asn1ObjectId extnId;
    public boolean critical;
    public Page value;

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(this.extnId);
        if (this.critical) {
            // The critical flag is written only when true, its default being false.
            v.add(Dao.of(Boolean.TRUE));
        }
        v.add(this.value);
        return new SequenceLayout(v);
    }
}
