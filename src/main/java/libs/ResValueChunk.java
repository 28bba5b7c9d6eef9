package libs;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The typed value of one attribute of a binary XML element (a Res_value: size, type and 32-bit
 * data), worked out from the attribute's text when the document is prepared: null, a resource
 * reference, a boolean, a whole number (decimal or hex), a float, a dimension, a fraction, a
 * colour or a layout size; any other text is a string, written as its string pool index.
 * (The attribute of an X.500 name is {@link AttributeValue}.)
 */
public final class ResValueChunk extends BaseIndex {
    /** Res_value types. */
    private static final int TYPE_NULL = 0x00;
    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_FLOAT = 0x04;
    private static final int TYPE_DIMENSION = 0x05;
    private static final int TYPE_FRACTION = 0x06;
    private static final int TYPE_INT_DEC = 0x10;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_INT_BOOLEAN = 0x12;
    private static final int TYPE_INT_COLOR_ARGB8 = 0x1c;
    private static final int TYPE_INT_COLOR_RGB8 = 0x1d;
    private static final int TYPE_INT_COLOR_ARGB4 = 0x1e;
    private static final int TYPE_INT_COLOR_RGB4 = 0x1f;

    /** The size of the value as written: 8 bytes. */
    public int size;
    /** The value's type, or -1 until it is worked out. */
    public int type;
    /** The value's data, or -1 until it is worked out. */
    public int data;
    /** A pattern the compiler sets: text of the form "!name" or "!package!name". */
    public Pattern referencePattern;
    /** The forms of typed values, one group each (see the class comment for their order). */
    public Pattern valuePattern;
    /** The attribute whose value this is. */
    public RecordWriter attribute;

    /** A value chunk of {@code type} held by {@code parent} (its attribute). */
    public ResValueChunk(BaseIndex parent, ChunkType type) {
        super(parent, type);
    }

    /** Works out the type and data from the attribute's text (see the class comment). */
    public void release() {
        String text = attribute.thirdKey;
        Matcher m = text == null ? null : valuePattern.matcher(text);
        if (m == null || !m.matches()) {
            type = TYPE_STRING;
            return;
        }
        if (m.group(1) != null) {
            type = TYPE_NULL;
            data = 0;
        } else if (m.group(2) != null) {
            type = TYPE_REFERENCE;
            data = resolveReference(text);
        } else if (m.group(3) != null) {
            type = TYPE_INT_BOOLEAN;
            data = "true".equals(text) ? -1 : 0;
        } else if (m.group(4) != null) {
            type = TYPE_INT_DEC;
            data = (int) Long.parseLong(text.startsWith("+") ? text.substring(1) : text);
        } else if (m.group(5) != null) {
            type = TYPE_INT_HEX;
            data = (int) Long.parseLong(text.substring(2), 16);
        } else if (m.group(6) != null) {
            type = TYPE_FLOAT;
            data = Float.floatToIntBits(Float.parseFloat(text));
        } else if (m.group(7) != null) {
            type = TYPE_DIMENSION;
            data = dimension(text);
        } else if (m.group(8) != null) {
            type = TYPE_FRACTION;
            data = complex(Float.parseFloat(text.substring(0, text.length() - 1)) / 100f, 0);
        } else if (m.group(9) != null) {
            color(text.substring(1));
        } else {
            type = TYPE_INT_DEC;
            data = "wrap_content".equals(text) ? -2 : -1;
        }
    }

    /** Writes the value: its size, a zero byte, its type and its data (a string's pool index). */
    public void writeValue(PdfiumEngine out) throws IOException {
        out.writeShort((short) size);
        out.writeByte((byte) 0);
        out.writeByte((byte) type);
        out.writeInt(type == TYPE_STRING ? attribute.context.lookup(null, attribute.thirdKey) : data);
    }

    /**
     * The id of a resource named "@[+][package:]type/name" (the app's own package when none is
     * given), or "@[package:]hex" given as a number; 0 when it is unknown.
     */
    private int resolveReference(String text) {
        String ref = text.substring(text.startsWith("@+") ? 2 : 1);
        int colon = ref.indexOf(':');
        String pkg = colon >= 0 ? ref.substring(0, colon) : null;
        String name = colon >= 0 ? ref.substring(colon + 1) : ref;
        int slash = name.indexOf('/');
        if (slash < 0) {
            return (int) Long.parseLong(name, 16);
        }
        android.content.Context context = getContext();
        if (pkg == null) {
            pkg = context.getPackageName();
        }
        return context.getResources().getIdentifier(name.substring(slash + 1), name.substring(0, slash), pkg);
    }

    /** A dimension such as "12dp" or "1.5sp" in the complex form of a Res_value. */
    private static int dimension(String text) {
        String[] units = {"px", "dip", "dp", "sp", "pt", "in", "mm"};
        int[] codes = {0, 1, 1, 2, 3, 4, 5};
        for (int i = 0; i < units.length; i++) {
            if (text.endsWith(units[i])) {
                return complex(Float.parseFloat(text.substring(0, text.length() - units[i].length())), codes[i]);
            }
        }
        return complex(Float.parseFloat(text), 0);
    }

    /**
     * A value with its unit in the complex form: a 24-bit mantissa, the radix that keeps the most
     * precision, and the unit in the low four bits.
     */
    private static int complex(float value, int unit) {
        boolean negative = value < 0;
        if (negative) {
            value = -value;
        }
        long bits = (long) (value * (1 << 23) + 0.5f);
        int radix;
        int shift;
        if ((bits & 0x7fffffL) == 0) {
            radix = 0;
            shift = 23;
        } else if ((bits & 0xffffffffff800000L) == 0) {
            radix = 3;
            shift = 0;
        } else if ((bits & 0xffffffff80000000L) == 0) {
            radix = 2;
            shift = 8;
        } else if ((bits & 0xffffff8000000000L) == 0) {
            radix = 1;
            shift = 16;
        } else {
            radix = 0;
            shift = 23;
        }
        int mantissa = (int) ((bits >> shift) & 0xffffff);
        if (negative) {
            mantissa = -mantissa & 0xffffff;
        }
        return (mantissa << 8) | (radix << 4) | unit;
    }

    /** A colour "#rgb", "#argb", "#rrggbb" or "#aarrggbb" (the text after "#"). */
    private void color(String hex) {
        int value = (int) Long.parseLong(hex, 16);
        switch (hex.length()) {
            case 3:
                type = TYPE_INT_COLOR_RGB4;
                data = 0xff000000 | expand(value, 8) << 16 | expand(value, 4) << 8 | expand(value, 0);
                break;
            case 4:
                type = TYPE_INT_COLOR_ARGB4;
                data = expand(value, 12) << 24 | expand(value, 8) << 16 | expand(value, 4) << 8 | expand(value, 0);
                break;
            case 6:
                type = TYPE_INT_COLOR_RGB8;
                data = 0xff000000 | value;
                break;
            default:
                type = TYPE_INT_COLOR_ARGB8;
                data = value;
                break;
        }
    }

    /** The four bits of {@code value} at {@code shift} doubled to a byte: 0xa gives 0xaa. */
    private static int expand(int value, int shift) {
        int nibble = (value >> shift) & 0xf;
        return nibble << 4 | nibble;
    }
}
