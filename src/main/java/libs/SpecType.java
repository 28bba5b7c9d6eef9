package libs;

/**
 * The kind of a SharedCache, named in its description.
 */
public final class SpecType {
    public final String name;

    public SpecType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
