package libs;

import java.util.ArrayList;

/**
 * A node of a graph, linked to other nodes by edges.
 */
public final class GraphNode implements Cloneable {

    /** The outgoing edges of this node. */
    public ArrayList outEdges = null;

    public ArrayList pending = null;

    /** The targets of the outgoing edges. This list contains no duplicate element. */
    public ArrayList neighbors = null;

    /** The nodes that have an edge to this node. */
    public ArrayList parents = null;

    public boolean visited = false;

    public Animator owner;

    public GraphNode(final Animator owner) {
        this.owner = owner;
    }


    /**
     * Adds an edge to this node's list of outgoing edges and registers this
     * node as a parent of the edge's target.
     * 
     * @param edge the edge, whose value is the node to which it leads.
     */
    public final void link(final GraphEdge edge) {
        // The two lists are created together, so neighbors is non-null whenever outEdges is.
        if (outEdges == null) {
            outEdges = new ArrayList();
            neighbors = new ArrayList();
        }
        outEdges.add(edge);
        // Several edges may lead to one node; neighbors keeps it once, while the target's parents
        // gets this node once per edge.
        if (!neighbors.contains(edge.value)) {
            neighbors.add(edge.value);
        }
        if (edge.value.parents == null) {
            edge.value.parents = new ArrayList();
        }
        edge.value.parents.add(this);
    }

    /** Copies this node with a copy of its owner; the lists are shared. */
    @Override
    public final GraphNode clone() {
        try {
            GraphNode clo = (GraphNode) super.clone();
            // Only the owner is copied; the edge, neighbor and parent lists stay shared with the
            // original.
            clo.owner = owner.copy();
            return clo;
        } catch (CloneNotSupportedException e) {
            ErrorLog.unexpected();
            return null;
        }
    }
}
