package libs;

/**
 * The style of a PDF font descriptor: its Panose string, two bytes of the font's sFamilyClass
 * followed by the ten Panose bytes.
 */
public final class StyleData {
    public final byte[] raw;

    public StyleData(byte[] raw) {
        this.raw = raw;
    }
}
