/*
 * Pairs a string with a flag; toString labels the string "tag" or "text" according to the flag.
 */
package libs;

public final class TaggedText {
    public final boolean tag;
    public final String text;

    public TaggedText(String str, boolean z) {
        this.tag = z;
        this.text = str;
    }

    @Override
    public final String toString() {
        return CommonUtils.newBuilderTwo(this.tag ? "tag" : "text", ": ").append(this.text).toString();
    }
}
