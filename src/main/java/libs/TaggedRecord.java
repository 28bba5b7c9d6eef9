/*
 * Converts between a structured sequence and this record. parse reads three required leading
 * fields, then optional members: a tagged element with tag 0 or 1 fills its own attribute, and any
 * untagged member fills lastStyle. getStyle writes the fields back in the same fixed order,
 * placing the tagged ones before lastStyle.
 */
package libs;

import java.util.Enumeration;

public final class TaggedRecord extends Token implements CipherConstants {
    public Url url;
    public Attr taggedAttr;
    public Attr lastStyle;
    public Attr attr;
    public RecordSequence payload;
    public Attr tagZeroAttr;

    public static TaggedRecord parse(Layout layout) {
        Layout members;
        Width tagged;
        TaggedRecord result;
        Style next;
        // A null layout gives a null record rather than an error.
        if (layout == null) {
            return null;
        }
        members = Layout.getInstance(layout);
        result = new TaggedRecord();
        Enumeration enumeration = members.getObjects();
        // The first three members must be present and in this order; a shorter or reordered
        // sequence fails on the casts or on nextElement.
        result.url = (Url) enumeration.nextElement();
        result.attr = (Attr) enumeration.nextElement();
        result.payload = RecordSequence.getInstance(enumeration.nextElement());
        while (enumeration.hasMoreElements()) {
            next = (Style) enumeration.nextElement();
            if (next instanceof Width) {
                tagged = (Width) next;
                int tagNumber = tagged.tagNo;
                if (tagNumber != 0) {
                    if (tagNumber == 1) {
                        result.taggedAttr = Attr.fromTagged(tagged);
                    } else {
                        // Any tag other than 0 or 1 is reported and rejects the whole record.
                        ErrorLog.report(IntFormatter.format(tagged.tagNo, "unknown tag value "));
                        return null;
                    }
                } else {
                    result.tagZeroAttr = Attr.fromTagged(tagged);
                }
            } else {
                // Each untagged member replaces the previous one, so only the last is kept.
                result.lastStyle = (Attr) next;
            }
        }
        return result;
    }

    @Override
    public final Style getStyle() {
        // The order of the adds sets the encoded order, and parse expects that same order when
        // reading back.
        TaggedHolder seq = new TaggedHolder((byte) 1);
        seq.add(this.url);
        seq.add(this.attr);
        seq.add(this.payload);
        Attr optional = this.tagZeroAttr;
        if (optional != null) {
            // The optional attributes are written only when present, each wrapped under its tag
            // number 0 or 1.
            seq.add(new TaggedElement(false, 0, optional));
        }
        optional = this.taggedAttr;
        if (optional != null) {
            seq.add(new TaggedElement(false, 1, optional));
        }
        seq.add(this.lastStyle);
        return new StyleImpl(seq);
    }
}
