package libs;

/**
 * The band of a list left visible between the bars: l is the clipped top, m the clipped bottom
 * (both in pixels from the list's own top and bottom edges).
 */
public final class ClipBounds {
    public int l;
    public int m;
}
