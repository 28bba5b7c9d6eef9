package libs;

import java.util.Enumeration;

public final class SequenceEncoder2 extends TaggedElement {
    public SequenceEncoder2(boolean direct, int tag, Node value) {
        super(direct, tag, value);
    }

    @Override
    public boolean isFixedSize() {
        // A direct element is always fixed size; otherwise the answer comes from the inner value's
        // type.
        if (direct) {
            return true;
        } else {
            return value.getInfo().getType().isFixedSize();
        }
    }

    @Override
    public int length() {
        int overall = value.getInfo().length();

        if (direct) {
            return StreamSizes.prefixLength(tag) + StreamSizes.varintLength(overall) + overall;
        } else {
            overall--;

            return StreamSizes.prefixLength(tag) + overall;
        }
    }

    @Override
    public void encode(Output out) {
        // 160 is 0xA0, the context-specific constructed tag class. The following 0x80 marks
        // indefinite length, closed by the two zero end-of-contents bytes.
        out.writeTag(160, tag);

        out.writeByte(0x80);

        // Direct mode writes the inner node whole. Otherwise only its children are written,
        // without the inner node's own header.
        if (direct)
            out.writeNode(value);
        else {
            Enumeration<Node> en;
            // ElementEnumerator is tested inside the Container branch so it enumerates itself;
            // other containers are wrapped around their children.
            if (value instanceof Container) {
                if (value instanceof ElementEnumerator) {
                    ElementEnumerator c = ((ElementEnumerator) value);
                    en = c.elements();
                } else {
                    Container c = ((Container) value);
                    en = new ElementEnumerator(c.getChildren()).elements();
                }
            } else if (value instanceof Group) {
                Group g = (Group) value;
                en = g.elements();
            } else if (value instanceof Attribute) {
                Attribute attribute = (Attribute) value;
                en = attribute.items.elements();
            } else {
                // Any other inner type fails here, after the tag and the length byte have already
                // been written.
                DocumentPartProcessor.throwRuntime("not implemented: " + value.getClass().getName());
                return;
            }
            while (en.hasMoreElements()) {
                Node n = (en.nextElement());
                out.writeNode(n);
            }
        }
        out.writeByte(0);
        out.writeByte(0);
    }
}
