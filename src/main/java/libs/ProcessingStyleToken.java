/*
 * Builds a Style from a TaggedHolder in mode 1. The holder gets Url(3L) first, then id, then
 * source only when source is set, so their order is fixed.
 */
package libs;

public final class ProcessingStyleToken extends Token implements PbeAlgorithmSet {
    public RecordSequence id;
    public GostParamsSequence source;

    public ProcessingStyleToken() {
        super();
    }

    @Override  // libs.Token
    public final Style getStyle() {
        TaggedHolder mData = new TaggedHolder(((byte)1));
        mData.add(new Url(3L));
        mData.add(this.id);
        GostParamsSequence mSource = this.source;
        if(mSource != null) {
            mData.add(mSource);
        }

        return new StyleImpl(mData);
    }
}
