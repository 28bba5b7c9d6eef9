package libs;

/**
 * Element for the "svg" tag. x, y, width and height stay null until assigned.
 */
public final class SvgElement extends BoundedSvgElement {
    public Length x;
    public Length y;
    public Length width;
    public Length height;
    /** The viewBox rectangle, or null when the element has none. */
    public SvgBox viewBox;
    /** What the document draws, in document order (as {@link SvgParser} keeps it). */
    public final java.util.ArrayList content = new java.util.ArrayList();

    @Override
    public final java.lang.String getNodeName() {
        return "svg";
    }
}
