/*
 * Wraps a list of children and computes a recursive depth over lists of TitledEntry.
 */
package libs;

import java.io.Serializable;
import java.util.ArrayList;

public final class NodeTree implements Serializable {
    public final ArrayList children;

    public NodeTree(ArrayList children) {
        this.children = children;
    }

    /**
     * Returns base plus the deepest nested chain. One entry with no items gives 1 + (1 + 0) = 2
     * for base 1, and an empty list gives base.
     */
    public static int computeDepth(int base, java.util.List trees) {
        int max = 0;
        for (TitledEntry tree : (java.util.List<TitledEntry>) trees) {
            java.util.List childItems = tree.items;
            int depth = computeDepth(1, childItems);
            if (depth > max) {
                max = depth;
            }
        }
        return base + max;
    }
}
