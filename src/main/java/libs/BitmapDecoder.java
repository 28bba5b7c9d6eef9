package libs;

import java.io.ByteArrayInputStream;

/**
 * Decodes images held in memory, such as cover art read from a tag.
 */
public final class BitmapDecoder {
    private BitmapDecoder() {
    }

    /**
     * Decodes bytes to fit a square of widthHint pixels (full size when widthHint is not
     * positive). Null when the bytes hold no readable image.
     */
    public static BitmapHolder decode(byte[] bytes, int widthHint, DecodeRequest request) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return ImageUtils.decodeWith(request, new ByteArrayInputStream(bytes), bytes.length, null, widthHint, widthHint,
                ImageUtils.defaultDecodeMode, 0, null);
    }
}
