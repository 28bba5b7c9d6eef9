/*
 * Decodes a tagged sequence of two or three elements into a key id, a URL and an optional bit
 * string, and getStyle encodes them back in that same order.
 */
package libs;

public final class SequenceToken extends Token {

    public LayoutGroup keyId;
    public Url url;
    public BitString extra;

    /**
     * Returns null when the tagged value yields no sequence element. Any size other than 2 or 3 is
     * passed to ArgumentErrors.raise along with the size.
     */
    public static SequenceToken fromSequence(Width tagged, boolean clone) {
        Layout sequenceElement = SequenceValue.fromTagged(tagged, clone);
        if (sequenceElement != null) {
            Layout seq = SequenceValue.toSequence(sequenceElement);
            SequenceToken info = new SequenceToken();
            switch (seq.size()) {
                case 2:
                case 3:
                    info.keyId = LayoutGroup.of(seq.get(0));
                    info.url = Url.getInstance(seq.get(1));
                    // The third element is read only when the size is 3. Otherwise extra stays
                    // null, and getStyle leaves it out.
                    if (seq.size() == 3) {
                        info.extra = BitString.getInstance(seq.get(2));
                    }
                    return info;
                default:
                    ArgumentErrors.raise(seq.size(), "Bad sequence size: ");
                    return null;
            }
        }
        return null;
    }

    @Override
    public final Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(this.keyId);
        v.add(this.url);
        BitString node = this.extra;
        if (node != null) {
            v.add(node);
        }
        return new EncodedSequence(v);
    }

}
