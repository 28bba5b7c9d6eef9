package libs;

/**
 * The presentation attributes in force while an SVG element is drawn; copies are made with
 * {@link #clone()} as the renderer enters an element.
 */
public final class RenderAttributes implements Cloneable {
    /** Which attributes have been set, one bit each. */
    public long specifiedFlags;
    public float fillOpacity;
    public float strokeOpacity;
    public float opacity;
    public float strokeWidth;
    public float fontSize;
    public boolean visible;
    public boolean display;

    /** The initial values: black fill, no stroke, full opacity, 12-pixel text, visible. */
    public static RenderAttributes create() {
        RenderAttributes attributes = new RenderAttributes();
        attributes.specifiedFlags = -1L;
        attributes.fillOpacity = 1f;
        attributes.strokeOpacity = 1f;
        attributes.opacity = 1f;
        attributes.strokeWidth = 1f;
        attributes.fontSize = 12f;
        attributes.visible = true;
        attributes.display = true;
        return attributes;
    }

    @Override
    public java.lang.Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
