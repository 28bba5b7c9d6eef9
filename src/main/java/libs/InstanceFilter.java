package libs;

/**
 * Keeps the elements of one class in a sequence (kind 23): each element maps to itself when it
 * is an instance of the class, else to null, which later filters pass over.
 */
public final class InstanceFilter implements ElementMapper {
    public final Object target;
    public final byte kind;

    public InstanceFilter(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object apply(Object element) {
        return ((Class) this.target).isInstance(element) ? element : null;
    }
}
