package libs;

/**
 * One entry of an EXIF directory: its tag number, data type, value count and the offset of its
 * value in the TIFF data (or the value itself when it fits in four bytes).
 */
public final class ExifTag {
    public final int tag;
    public final int type;
    public final int count;
    /** Where the value starts in the TIFF data. */
    public final int valueOffset;
    public final boolean littleEndian;

    public ExifTag(int tag, int type, int count, int valueOffset, boolean littleEndian) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.valueOffset = valueOffset;
        this.littleEndian = littleEndian;
    }

    /**
     * The first value as an int, read from data (the TIFF data the parser holds). Types other
     * than byte, short and long throw NumberFormatException.
     */
    public int readInt(byte[] data) {
        switch (type) {
            case 1:
            case 7:
                return data[valueOffset] & 0xff;
            case 3:
                return ExifParser.readShort(data, valueOffset, littleEndian);
            case 4:
            case 9:
                return ExifParser.readInt(data, valueOffset, littleEndian);
            default:
                throw new NumberFormatException("EXIF type " + type + " is not an integer");
        }
    }
}
