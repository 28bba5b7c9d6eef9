package libs;

/**
 * A named value of an object that an animation reads and writes.
 */
public abstract class ViewProperty {
    public final java.lang.String name;

    public ViewProperty(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getName() {
        return name;
    }

    /**
     * The value in target.
     */
    public abstract java.lang.Object get(java.lang.Object target);

    /**
     * Stores value in target; a property that only reads refuses.
     */
    public void set(java.lang.Object target, java.lang.Object value) {
        throw new UnsupportedOperationException("Property " + name + " is read-only");
    }
}
