/*
 * Builds an encoded structure from an index and one or three k values, then pairs it with a fixed
 * identifier when its style is requested.
 */
package libs;

public final class RangeToken extends Token implements KeyType {
    public Asn1ObjectId user;
    public Style value;

    public RangeToken(int i, int i2, int i3, int i4) {
        this.user = RANGE_USER;
        TaggedHolder taggedHolder = new TaggedHolder((byte) 1);
        taggedHolder.add(new Url(i));
        // a zero third value means a single k value follows, otherwise three strictly increasing ones
        if (i3 == 0) {
            if (i4 != 0) {
                ErrorLog.fail("inconsistent k values");
                throw null;
            }
            taggedHolder.add(App);
            taggedHolder.add(new Url(i2));
        } else if (i3 <= i2 || i4 <= i3) {
            ErrorLog.fail("inconsistent k values");
            throw null;
        } else {
            taggedHolder.add(Page);
            TaggedHolder kValues = new TaggedHolder((byte) 1);
            kValues.add(new Url(i2));
            kValues.add(new Url(i3));
            kValues.add(new Url(i4));
            taggedHolder.add(new SequenceStyle(kValues));
        }
        this.value = new SequenceStyle(taggedHolder);
    }

    @Override
    public final Style getStyle() {
        TaggedHolder taggedHolder = new TaggedHolder((byte) 1);
        taggedHolder.add(this.user);
        taggedHolder.add(this.value);
        return new SequenceStyle(taggedHolder);
    }

    /**
     * Leaves both fields null, so getStyle then adds nulls to the sequence.
     */
    public RangeToken() {
    }
}
