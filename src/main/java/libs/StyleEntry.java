package libs;

/** A style mapping for tables: a table its matcher accepts is written with the transform. */
public final class StyleEntry {
    public final Predicate2 matcher;
    public final ValueTransform value;

    public StyleEntry(Predicate2 matcher, ValueTransform value) {
        this.matcher = matcher;
        this.value = value;
    }
}
