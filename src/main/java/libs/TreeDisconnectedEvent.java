package libs;

/**
 * Published when a tree connection has been closed: which session and which tree.
 */
public final class TreeDisconnectedEvent implements DispatchedEvent {

    public final long sessionId;
    public final long treeId;

    public TreeDisconnectedEvent(long sessionId, long treeId) {
        this.sessionId = sessionId;
        this.treeId = treeId;
    }

    @Override
    public java.lang.String toString() {
        return "TreeDisconnected{sessionId=" + this.sessionId + ", treeId=" + this.treeId + '}';
    }
}
