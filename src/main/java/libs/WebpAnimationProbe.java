/*
 * Checks a stream's first 21 bytes to tell whether it holds an animated WebP image, leaving the
 * stream position unchanged. A static initializer runs a bounds-only BitmapFactory decode of an
 * embedded header when Codec reports support on SDK 17.
 */
package libs;

import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

public abstract class WebpAnimationProbe {

    static {
        if (Codec.isSupported() && Codec.sdkInt() == 17) {
            byte[] header = Base64.decode("UklGRkoAAABXRUJQVlA4WAoAAAAQAAAAAAAAAAAAQUxQSAwAAAARBxAR/Q9ERP8DAABWUDggGAAAABQBAJ0BKgEAAQAAAP4AAA3AAP7mtQAAAA==", 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(header, 0, header.length, options);
        }
    }

    // Reads the RIFF/WEBP header and checks the animation flag of a VP8X chunk.
    public static boolean isAnimatedWebp(InputStream inputStream) throws IOException {
        // The stream must support mark and reset. The 21 bytes cover offsets 0-3, skipped 4-7,
        // 8-11, 12-15, skipped 16-19 and the flag byte at 20.
        inputStream.mark(21);
        byte[] buffer = new byte[21];
        // A short read leaves the remaining buffer bytes zero.
        inputStream.read(buffer, 0, 21);
        inputStream.reset();
        ByteReader3 reader = new ByteReader3((byte) 5, buffer);
        // Each 32-bit tag is built from two 16-bit reads, with the first shifted into the high
        // half.
        int t0 = (reader.readUInt16() << 16) & (~65535);
        int g = reader.readUInt16() & 65535;
        if ((t0 | g) != 1380533830) {
            return false;
        }
        reader.skipInt();
        int t02 = (reader.readUInt16() << 16) & (-65536);
        int g2 = reader.readUInt16() & 65535;
        if ((t02 | g2) != 1464156752) {
            return false;
        }
        int t03 = (reader.readUInt16() << 16) & (-65536);
        int g3 = reader.readUInt16() & 65535;
        int i = t03 | g3;
        if (i == 1448097824) {
            return false;
        }
        // Of the three accepted chunk tags, one returns false at once and one reads past its
        // header and returns false. Only the third tests bit value 2 of the byte after its four
        // skipped bytes.
        if (i != 1448097868) {
            if (i != 1448097880) {
                return false;
            }
            reader.skipInt();
            if ((reader.readByte() & 2) != 0) {
                return true;
            }
            return false;
        }
        reader.skipInt();
        reader.readByte();
        return false;
    }

    /** Another name of {@link #isAnimatedWebp}. */
    public static boolean isAnimated(InputStream inputStream) throws IOException { return isAnimatedWebp(inputStream); }
}
