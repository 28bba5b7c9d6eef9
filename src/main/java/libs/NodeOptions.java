package libs;

/**
 * The option bits given to a new metadata node; see {@link NodeFlags}.
 */
public final class NodeOptions extends NodeFlags {

    public NodeOptions() {
    }

    public NodeOptions(int bits) {
        super(bits);
    }
}
