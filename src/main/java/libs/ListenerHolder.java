package libs;

/**
 * A listener that hands its work to the object it holds; the listening view reads the target.
 */
public abstract class ListenerHolder {
    public final Object target;
    public final byte kind;

    protected ListenerHolder(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }
}
