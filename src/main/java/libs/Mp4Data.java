package libs;

import java.nio.charset.StandardCharsets;

/**
 * The value of one MP4 metadata item (the 'data' atom inside an 'ilst' entry): its well-known
 * type (1 UTF-8 text, 2 UTF-16 text, 13 JPEG, 14 PNG, 21 signed integer, 22 unsigned integer,
 * 27 BMP, 0 implicit as in 'trkn' and 'disk'), its locale and its bytes.
 */
public class Mp4Data {
    public final int type;
    public final int locale;
    public final byte[] data;

    public Mp4Data(int type, int locale, byte[] data) {
        this.type = type;
        this.locale = locale;
        this.data = data;
    }

    /** A UTF-8 text value. */
    public static Mp4Data text(java.lang.String s) {
        return new Mp4Data(1, 0, s.getBytes(StandardCharsets.UTF_8));
    }

    /** The big-endian integer in len bytes at off. */
    private long number(int off, int len) {
        long v = 0;
        for (int i = off; i < off + len; i++) {
            v = (v << 8) | (data[i] & 0xff);
        }
        return v;
    }

    /**
     * The value as text: text as it is, integers in decimal, a number pair ('trkn', 'disk') as
     * "n" or "n/total", and other data as its size.
     */
    @Override
    public java.lang.String toString() {
        switch (type) {
            case 1:
                return new java.lang.String(data, StandardCharsets.UTF_8);
            case 2:
                return new java.lang.String(data, StandardCharsets.UTF_16BE);
            case 21:
                if (data.length > 0 && data.length <= 8) {
                    long v = number(0, data.length);
                    int shift = 64 - 8 * data.length;
                    return Long.toString((v << shift) >> shift);
                }
                break;
            case 22:
                if (data.length > 0 && data.length <= 8) {
                    return Long.toString(number(0, data.length));
                }
                break;
            case 0:
                if (data.length >= 6) {
                    long n = number(2, 2);
                    long total = number(4, 2);
                    return total > 0 ? n + "/" + total : Long.toString(n);
                }
                break;
            default:
                break;
        }
        return data.length + " bytes";
    }
}
