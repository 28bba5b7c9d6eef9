package libs;

public abstract class BoundedSvgElement extends AbstractHolder2 {
    /**
     * Null until assigned; this class never sets it.
     */
    public ElementBounds bounds;
}
