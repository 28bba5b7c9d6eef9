package libs;

/**
 * One tag value of an MP4 file's metadata as a "data" box holds it: the type of the data (1 for
 * UTF-8 text, 21 for a signed integer, ...), the locale (0 for the default) and the bytes.
 */
public final class MetaValue {
    public final int type;
    public final int locale;
    public final byte[] data;

    public MetaValue(int type, int locale, byte[] data) {
        this.type = type;
        this.locale = locale;
        this.data = data;
    }
}
