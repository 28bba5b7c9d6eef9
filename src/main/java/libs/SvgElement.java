package libs;

/**
 * Element for the "svg" tag. x, y, width and height stay null until assigned.
 */
public final class SvgElement extends Element2 {
    public Length x;
    public Length y;
    public Length width;
    public Length height;

    @Override
    public final java.lang.String getNodeName() {
        return "svg";
    }
}
