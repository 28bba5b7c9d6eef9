package libs;

/** One style mapping: elements the matcher accepts are written with the transform. */
public final class TransformEntry {
    public final Object matcher;
    public final ValueTransform transform;

    public TransformEntry(Object matcher, ValueTransform transform) {
        this.matcher = matcher;
        this.transform = transform;
    }
}
