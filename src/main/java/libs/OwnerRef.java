package libs;

/**
 * Who an undo step belongs to: one text view of the editor. data is the view.
 */
public final class OwnerRef {
    public final OwnerRegistry registry;
    public java.lang.Object data;

    public OwnerRef(OwnerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public java.lang.String toString() {
        return "OwnerRef{" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }
}
