package libs;

/**
 * Draws an SVG document; lengths read the current paint and viewport from its state.
 */
public final class SvgRenderer {
    /** The state in force for the element being drawn. */
    public SvgRenderState state;

    public SvgRenderer(SvgRenderState state) {
        this.state = state;
    }
}
