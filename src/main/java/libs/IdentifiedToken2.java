/*
 * A token holding a key-type pair and raw bytes; its style is a tagged holder with tag 1 that
 * contains the pair, then the bytes.
 */
package libs;

public final class IdentifiedToken2 extends Token {
    public byte[] bytes;
    public TokenPair keyType;

    public IdentifiedToken2(TokenPair tokenPair, byte[] bytes) {
        this.bytes = bytes;
        this.keyType = tokenPair;
    }

    @Override
    public final Style getStyle() {
        TaggedHolder taggedHolder = new TaggedHolder((byte) 1);
        taggedHolder.add(this.keyType);
        taggedHolder.add(new BinaryItem(this.bytes));
        return new TaggedStyle(taggedHolder);
    }

    /**
     * Leaves both fields null, so they must be set before getStyle is called.
     */
    public IdentifiedToken2() {}
}
