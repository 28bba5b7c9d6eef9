/*
 * Formats one typed resource value as text. The constructor stores the 32-bit data and a type
 * code, and format reads the data as unsigned. The type code selects the output: "@" or "?" forms,
 * float, dimension, fraction, decimal, hex, boolean and four hex color widths. Any other code
 * falls back to a form showing both numbers.
 */
package libs;

import java.util.Locale;

public final class ResourceValueFormatter extends ResEntry {
    public final short type;

    public ResourceValueFormatter(int data, short shortProperty) {
        super(data);
        this.type = shortProperty;
    }

    @Override
    public final java.lang.String format(FormatContext context, Locale locale) {
        java.lang.String result;
        // Masking to an unsigned long keeps hex output at eight digits: an int of 0x80000001
        // prints as "80000001", not as a sign-extended long.
        long data = ((long) this.value) & 0xffffffffL;
        switch (this.type) {
            case 1: {
                // A top byte of 1 adds "android:": 0x01010000 gives "@android:/0x01010000", while
                // 0x7f010000 gives "@/0x7f010000".
                java.lang.String prefix = data >>> 24 == 1 ? "android:" : "";
                return java.lang.String.format("@%s/0x%08x", prefix, data);
            }
            case 2: {
                java.lang.String prefix = data >>> 24 == 1 ? "android:" : "";
                return java.lang.String.format("?%s/0x%08x", prefix, data);
            }
            case 3: {
                // Type 3 ignores the data and returns a fixed string.
                result = "xxxxxxxxxxxxx";
                return result;
            }
            case 4: {
                // The raw bits are read as an IEEE float: 0x3f800000 gives "1.0".
                result = java.lang.String.valueOf(Float.intBitsToFloat(((int) data)));
                return result;
            }
            case 5: {
                // The number comes from DataSource.decodeFloat of the whole value, and the low
                // four bits pick the unit. Values 0 to 5 give px, dp, sp, pt, in and mm, so data
                // ending in 1 gets "dp"; any other value gets " (unknown unit)".
                StringBuilder builder = new StringBuilder().append(DataSource.decodeFloat(((int) data)));
                switch (((int) (data & 15))) {
                    case 0: {
                        result = "px";
                        return builder.append(result).toString();
                    }
                    case 1: {
                        result = "dp";
                        return builder.append(result).toString();
                    }
                    case 2: {
                        result = "sp";
                        return builder.append(result).toString();
                    }
                    case 3: {
                        result = "pt";
                        return builder.append(result).toString();
                    }
                    case 4: {
                        result = "in";
                        return builder.append(result).toString();
                    }
                    case 5: {
                        result = "mm";
                        return builder.append(result).toString();
                    }
                }

                result = " (unknown unit)";
                return builder.append(result).toString();
            }
            case 6: {
                java.lang.String number = new StringBuilder().append(
                        DataSource.decodeFloat(((int) data))).toString();
                // For fractions only 0 ("%") and 1 ("%p") are known low-bit units.
                switch (((int) (data & 15))) {
                    case 0: {
                        result = "%";
                        return number + result;
                    }
                    case 1: {
                        result = "%p";
                        return number + result;
                    }
                }
                return number + " (unknown unit)";
            }
            case 7: {
                result = "TYPE_DYNAMIC_REFERENCE";
                return result;
            }
            default: {
                switch (this.type) {
                    case 0x10: {
                        // The (int) cast makes this signed, so data 0xffffffff prints as "-1";
                        // Locale.US fixes the digits.
                        result = java.lang.String.format(Locale.US, "%d", (int) data);
                        break;
                    }
                    case 17: {
                        // Type 17 prints the unsigned value as eight hex digits.
                        result = java.lang.String.format("0x%08x", data);
                        break;
                    }
                    default: {
                        switch (this.type) {
                            case 18: {
                                // Any non-zero data is true.
                                return data == 0 ? "false" : "true";
                            }
                            default: {
                                switch (this.type) {
                                    case 28: {
                                        // Type 28 prints all eight hex digits. Type 29 keeps the
                                        // low 24 bits behind "ff", so 0x123456 gives "#ff123456",
                                        // and type 30 prints the low 16 bits as four digits.
                                        result = java.lang.String.format("#%08x", data);
                                        break;
                                    }
                                    case 29: {
                                        result = java.lang.String.format("#ff%06x", data & 16777215);
                                        break;
                                    }
                                    case 30: {
                                        result = java.lang.String.format("#%04x", data & 65535);
                                        break;
                                    }
                                    default: {
                                        switch (this.type) {
                                            case 31: {
                                                // Type 31 keeps the low 12 bits behind "f": 0xabc
                                                // gives "#fabc".
                                                result = java.lang.String.format("#f%03x", data & 4095);
                                                break;
                                            }
                                            default: {
                                                // Example: type 0x20 with data 5 gives "<0x00000005,
                                                // type 0x00000020>".
                                                result = java.lang.String.format("<0x%08x, type 0x%08x>", data,
                                                        (int) this.type);
                                                break;
                                            }
                                        }
                                    }
                                }
                                return result;
                            }
                        }

                    }
                }

                return result;
            }
        }
    }
}
