/*
 * Describes each field data type by a label, a wire code from 1 to 12 and a per-element byte size.
 * The twelve shared constants are the values fromCode returns, so code that decodes a type code
 * can compare them by reference. toString gives the label.
 */
package libs;

/**
 * TIFF field data types.
 */
public final class TiffDataType {

    public static final TiffDataType BYTE      = new TiffDataType("BYTE",      1, 1);
    public static final TiffDataType STRING    = new TiffDataType("STRING",    2, 1);
    public static final TiffDataType USHORT   = new TiffDataType("USHORT",   3, 2);
    public static final TiffDataType ULONG    = new TiffDataType("ULONG",    4, 4);
    /**
     * Eight bytes per element, since a rational is a 4-byte numerator followed by a 4-byte
     * denominator; SRATIONAL uses the same layout.
     */
    public static final TiffDataType URATIONAL = new TiffDataType("URATIONAL", 5, 8);
    public static final TiffDataType SBYTE    = new TiffDataType("SBYTE",    6, 1);
    public static final TiffDataType UNDEFINED = new TiffDataType("UNDEFINED", 7, 1);
    public static final TiffDataType SSHORT   = new TiffDataType("SSHORT",   8, 2);
    public static final TiffDataType SLONG    = new TiffDataType("SLONG",    9, 4);
    public static final TiffDataType SRATIONAL = new TiffDataType("SRATIONAL", 10, 8);
    public static final TiffDataType SINGLE   = new TiffDataType("SINGLE",   11, 4);
    public static final TiffDataType DOUBLE   = new TiffDataType("DOUBLE",  12, 8);

    /**
     * Stored as bytes. Every listed code and size fits, but values above 127 would wrap negative.
     */
    public final byte code;
    public final byte elementSize;
    public final String label;

    /**
     * Public, so other instances can exist. fromCode never returns them, and comparing them by
     * reference with the constants fails.
     */
    public TiffDataType(final String label, final int code, final int elementSize) {
        this.label = label;
        this.code = (byte) code;
        this.elementSize = (byte) elementSize;
    }

    /** Returns the TiffDataType for the given wire code, or {@code null} if unknown. */
    public static TiffDataType fromCode(final int code) {
        switch (code) {
            case 1:  return BYTE;
            case 2:  return STRING;
            case 3:  return USHORT;
            case 4:  return ULONG;
            case 5:  return URATIONAL;
            case 6:  return SBYTE;
            case 7:  return UNDEFINED;
            case 8:  return SSHORT;
            case 9:  return SLONG;
            case 10: return SRATIONAL;
            case 11: return SINGLE;
            case 12: return DOUBLE;
            // Any code outside 1 to 12, such as 0 or 13, ends here, so callers must check for
            // null.
            default: return null;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
