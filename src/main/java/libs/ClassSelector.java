package libs;

/**
 * Picks the elements of one class from a sequence (kind 23): each element maps to itself when it
 * is an instance of the class, else to null.
 */
public final class ClassSelector implements ElementMapper {
    public final Class type;
    public final byte kind;

    public ClassSelector(Class type, byte kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public Object apply(Object element) {
        return this.type.isInstance(element) ? element : null;
    }
}
