/*
 * Builds a Style tree, tagged 1 at each level, from the prefix and range fields.
 */
package libs;

public final class RangeTokenNode extends Token {

    public int prefix;
    public int start, end, step;

    @Override
    public final Style getStyle() {
        // With prefix 2 and start 5, an end of 0 gives [2, 5] and step is dropped; end 9 with step
        // 1 gives [2, [5, 9, 1]].
        int type = this.start;
        TaggedHolder node = new TaggedHolder((byte) 1);
        final Url intToken = new Url(prefix);
        node.add(intToken);

        // a single value when end is zero, otherwise the three values nested
        if (end == 0) {
            node.add(new Url(type));
        } else {
            TaggedHolder list2 = new TaggedHolder((byte) 1);
            list2.add(new Url(type));
            list2.add(new Url(end));
            list2.add(new Url(step));
            node.add(new TaggedStyle(list2));
        }
        return new TaggedStyle(node);
    }
}
