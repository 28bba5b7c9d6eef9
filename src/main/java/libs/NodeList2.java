package libs;

import java.util.ArrayList;

/**
 * A plain list of nodes, attributes or entries. The byte only tells the lists apart.
 */
public final class NodeList2 extends ArrayList {
    public final byte kind;

    public NodeList2(byte kind) {
        this.kind = kind;
    }

    /**
     * Returns the first XmlAttribute with this name, or null when none has it.
     */
    public final XmlAttribute findAttribute(String name) {
        for (int i = 0, n = size(); i < n; i++) {
            XmlAttribute attr = (XmlAttribute) get(i);
            if (attr.name != null && attr.name.equals(name)) {
                return attr;
            }
        }
        return null;
    }
}
