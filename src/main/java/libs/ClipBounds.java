package libs;

/**
 * The band of a list left visible between the bars: its clipped top and bottom
 * (both in pixels from the list's own top and bottom edges).
 */
public final class ClipBounds {
    public int top;
    public int bottom;
}
