/*
 * Pairs an object id, a value and an optional extension, and converts them to and from a sequence
 * of two or three elements. getStyle writes objectId, then the value wrapped in a StyleWidth, then
 * the extension if present; parse reads the same positions back.
 */
package libs;

public final class NameAttribute extends Token {
    public Asn1ObjectId objectId;
    public Style value;
    public Attr extension;

    public NameAttribute(Asn1ObjectId user, Style value, Attr matchingRule) {
        this.objectId = user;
        this.value = value;
        this.extension = matchingRule;
    }

    @Override
    public final Style getStyle() {
        TaggedHolder taggedholder = new TaggedHolder((byte) 1);
        taggedholder.add(objectId);
        taggedholder.add(new StyleWidth(true, 0, value));
        if (extension != null) {
            taggedholder.add(extension);
        }
        return new SequenceLayout(taggedholder);
    }

    public static NameAttribute parse(Asn1Convertible init) {
        // An existing NameAttribute is returned unchanged, and null input gives null.
        if (init instanceof NameAttribute) {
            return (NameAttribute) init;
        }
        if (init != null) {
            Layout sequence = Layout.getInstance(init);
            final NameAttribute nameAttribute = new NameAttribute();
            nameAttribute.objectId = (Asn1ObjectId) sequence.getObjectAt(0);
            nameAttribute.value = ((Width) sequence.getObjectAt(1)).getObject();
            // extension is read only when exactly three elements exist; otherwise it stays null.
            if (sequence.size() == 3) {
                nameAttribute.extension = (Attr) sequence.getObjectAt(2);
            }
            return nameAttribute;
        }
        return null;
    }

    public NameAttribute() {
    }
}
