package libs;

/** A node of a {@link GroupStack}'s ring; the ring's head node holds no value. */
public class StackNode {
    public StackNode next;
    public StackNode prev;
    public Object value;

    public StackNode() {
        this.next = this;
        this.prev = this;
    }

    public StackNode(Object value) {
        this.value = value;
    }
}
