package libs;

import android.graphics.Bitmap;

/** Builds an opaque bitmap from three planar 8-bit channels (red, green, blue), row by row. */
public final class ImageAssembler {
    public final byte[][] channels;
    public final int width;
    public final int height;

    public ImageAssembler(byte[][] channels, int width, int height) {
        this.channels = channels;
        this.width = width;
        this.height = height;
    }

    /** The bitmap whose pixel i takes byte i of each channel. */
    public Bitmap build() {
        int count = this.width * this.height;
        byte[] red = this.channels[0];
        byte[] green = this.channels[1];
        byte[] blue = this.channels[2];
        int[] pixels = new int[count];
        for (int i = 0; i < count; i++) {
            pixels[i] = 0xFF000000 | (red[i] & 0xFF) << 16 | (green[i] & 0xFF) << 8 | (blue[i] & 0xFF);
        }
        return Bitmap.createBitmap(pixels, this.width, this.height, Bitmap.Config.ARGB_8888);
    }
}
