package libs;

/**
 * Mutable holder for a width and height; both start at zero.
 */
public final class Size extends ByteCodec2 {
    public int width;
    public int height;
}
