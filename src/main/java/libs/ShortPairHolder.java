/*
 * Mutable width and height pair with an optional Palette, which is null until assigned.
 */
package libs;

public final class ShortPairHolder {
    public short height;
    public Palette palette = null;
    public short width;
}
