/*
 * Formats a typed resource value as text by switching on its one-byte data type: empty, attribute
 * reference, boolean, dimension, float, and a fraction for any other type.
 */
package libs;

import java.util.Locale;

public final class ResValue extends ResEntry {
    /**
     * Shared empty value; type 0 formats as an empty string.
     */
    public static final ResValue NULL_VALUE = new ResValue((byte) 0, -1);
    public final byte dataType;

    public ResValue(byte b, int value) {
        super(value);
        this.dataType = b;
    }

    @Override
    public final String format(FormatContext context, Locale locale) {
        switch (this.dataType) {
            case 0:
                return "";
            case 1: {
                int value = this.value;
                // ids whose package byte is 0x01 belong to the framework
                return String.format("?%s/0x%08x", (long) value >>> 24 == 1L ? "android:" : "",
                        Integer.valueOf(value));
            }
            case 2:
                return String.valueOf(this.value != 0);
            case 3: {
                int value = this.value;
                // The low byte picks the unit, and the upper 24 bits, shifted with sign, are the
                // value passed on; for example, 0x00001001 gives 16 with unit dp.
                short unitType = (short) (value & 0xff);
                String unit;
                switch (unitType) {
                    case 0:
                        unit = "px";
                        break;
                    case 1:
                        unit = "dp";
                        break;
                    case 2:
                        unit = "sp";
                        break;
                    case 3:
                        unit = "pt";
                        break;
                    case 4:
                        unit = "in";
                        break;
                    case 5:
                        unit = "mm";
                        break;
                    default:
                        unit = IntFormatter.appendHex(unitType, new StringBuilder("unknown unit:0x"));
                        break;
                }
                return IntFormatter.appendWithSuffix(value >> 8, unit, new StringBuilder());
            }
            case 4:
                // Type 4 holds raw IEEE float bits.
                return String.valueOf(Float.intBitsToFloat(this.value));
            default: {
                int value = this.value;
                // The decoded fraction is scaled to a whole percent using the US locale; the low 4
                // bits choose "%" for 0, "%p" for 1, or the unknown-unit suffix.
                String number = String.format(Locale.US, "%.0f", Float.valueOf(DataSource.decodeFloat(value) * 100.0F));
                int unitType = (int) (value & 0xfL);
                return number.concat(unitType != 0 ? unitType != 1 ? " (unknown unit)" : "%p" : "%");
            }
        }
    }
}
