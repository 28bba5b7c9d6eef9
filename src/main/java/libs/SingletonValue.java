package libs;

import java.util.Collections;

public final class SingletonValue implements HtmlNode {
    public static final SingletonValue INSTANCE = new SingletonValue();

    @Override
    public final Object visit(CipherSpec3 node) {
        // Nodes with tagId 13 get this instance in a one-element list; all others get the instance
        // itself.
        if (node.kind != 13) {
            return this;
        }
        return Collections.singletonList(this);
    }

    @Override
    public final void visit(EditActionController holder) {
        // A marker writes no markup: it only keeps its parent from being dropped as empty.
    }
}
