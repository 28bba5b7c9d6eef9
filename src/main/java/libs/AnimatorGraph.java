package libs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The animations of a set, as a graph: one {@link GraphNode} per animation, found through
 * nodeMap, and all nodes in the order they were added.
 */
public final class AnimatorGraph {
    /** The node of each animation. */
    public final HashMap<Animator, GraphNode> nodeMap = new HashMap<>();

    /** Every node, in the order added. */
    public final ArrayList<GraphNode> nodes = new ArrayList<>();
}
