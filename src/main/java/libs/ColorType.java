package libs;

/**
 * The decode mode chosen for cached thumbnails read back from disk; DEFAULT covers the target
 * like DecodeMode.DEFAULT.
 */
public final class ColorType extends DecodeMode {
    public static final ColorType DEFAULT = new ColorType(0);

    public ColorType(int mode) {
        super(mode);
    }
}
