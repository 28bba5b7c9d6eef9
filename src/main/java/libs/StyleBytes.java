package libs;

/**
 * The ten Panose classification bytes of an installed font (family kind, serif style, weight,
 * ...), as its OS/2 table holds them.
 */
public final class StyleBytes {
    public final byte[] bytes;

    public StyleBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
