/*
 * Wraps a RecordSequence array as a Token. getStyle adds every element of tokens, in order, to a
 * TaggedHolder and wraps it in StyleImpl when chained is true, otherwise in SequenceLayout.
 */
package libs;

public final class ArrayToken extends Token {
    public RecordSequence[] tokens;
    public boolean chained;

    @Override
    public final Style getStyle() {
        TaggedHolder taggedHolder = new TaggedHolder((byte) 1);
        for (int i = 0; i != this.tokens.length; i++) {
            taggedHolder.add(this.tokens[i]);
        }
        return this.chained ? new StyleImpl(taggedHolder) : new SequenceLayout(taggedHolder);
    }
}
