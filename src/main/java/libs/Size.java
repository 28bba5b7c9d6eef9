/*
 * A mutable pair of integer width and height fields.
 */
package libs;

public final class Size {
    public int width;
    public int height;
}
