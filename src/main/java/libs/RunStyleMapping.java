package libs;

/** A style mapping for runs or paragraphs: an element its selector accepts is written with the target. */
public final class RunStyleMapping {
    public final Predicate2 selector;
    public final ValueTransform target;

    public RunStyleMapping(Predicate2 selector, ValueTransform target) {
        this.selector = selector;
        this.target = target;
    }
}
