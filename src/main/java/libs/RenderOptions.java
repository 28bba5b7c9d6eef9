package libs;

/**
 * Options for drawing an SVG document: extra CSS, the aspect ratio rule, the element to draw, and
 * the viewBox and viewport that override the document's own.
 */
public final class RenderOptions {
    public final byte kind;
    public java.lang.String css;
    public AspectRatio preserveAspectRatio;
    public java.lang.String targetId;
    public java.lang.Object viewBox;
    public java.lang.Object viewPort;

    public RenderOptions(byte kind) {
        this.kind = kind;
    }
}
