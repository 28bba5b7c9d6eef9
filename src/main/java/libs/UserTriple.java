/*
 * Token whose getStyle packs first, second and, when set, third into a TaggedStyle. The
 * two-argument constructor therefore always yields two entries.
 */
package libs;

/**
 * Encodes two or three Asn1ObjectId values in the fixed order first, second, third. third is optional.
 */
public final class UserTriple extends Token {
    public Asn1ObjectId first;
    public Asn1ObjectId second;
    public Asn1ObjectId third;

    public UserTriple(Asn1ObjectId user, Asn1ObjectId user2) {
        this.first = user;
        this.second = user2;
        this.third = null;
    }

    public UserTriple(Asn1ObjectId user, Asn1ObjectId user2, Asn1ObjectId user3) {
        this.first = user;
        this.second = user2;
        this.third = user3;
    }

    @Override
    public final Style getStyle() {
        TaggedHolder taggedHolder = new TaggedHolder((byte) 1);
        taggedHolder.add(this.first);
        taggedHolder.add(this.second);
        if (this.third != null) {
            taggedHolder.add(this.third);
        }
        return new TaggedStyle(taggedHolder);
    }

    /**
     * Leaves all three fields null so they can be assigned later. getStyle adds first and second
     * without the null check it applies to third.
     */
    public UserTriple() {
    }
}
