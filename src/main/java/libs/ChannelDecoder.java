package libs;

import java.util.List;

/**
 * Decodes the channel data of a Photoshop layer of width x height pixels. Each channel starts
 * with a compression code: 0 raw bytes, 1 PackBits rows preceded by their byte counts.
 */
public final class ChannelDecoder {
    public final int width;
    public final int height;
    public final List channels;

    public ChannelDecoder(int width, int height, List channels) {
        this.width = Math.max(0, width);
        this.height = Math.max(0, height);
        this.channels = channels;
    }

    /** Fills the pixels of every channel whose data can be read; others are left empty. */
    public void decode() {
        for (Object item : channels) {
            ChannelInfo channel = (ChannelInfo) item;
            byte[] data = channel.data;
            if (data == null || data.length < 2) {
                continue;
            }
            int compression = (data[0] & 0xff) << 8 | (data[1] & 0xff);
            byte[] pixels = new byte[width * height];
            if (compression == 0) {
                System.arraycopy(data, 2, pixels, 0, Math.min(pixels.length, data.length - 2));
            } else if (compression == 1) {
                int pos = 2 + height * 2;
                int out = 0;
                for (int row = 0; row < height && pos <= data.length; row++) {
                    int rowLength = (data[2 + row * 2] & 0xff) << 8 | (data[3 + row * 2] & 0xff);
                    int end = Math.min(data.length, pos + rowLength);
                    int rowEnd = out + width;
                    while (pos < end && out < rowEnd) {
                        int n = data[pos++];
                        if (n >= 0) {
                            int count = Math.min(n + 1, Math.min(end - pos, rowEnd - out));
                            System.arraycopy(data, pos, pixels, out, count);
                            pos += n + 1;
                            out += count;
                        } else if (n != -128 && pos < end) {
                            byte value = data[pos++];
                            int count = Math.min(1 - n, rowEnd - out);
                            for (int i = 0; i < count; i++) {
                                pixels[out++] = value;
                            }
                        }
                    }
                    pos = end;
                    out = rowEnd;
                }
            } else {
                continue;
            }
            channel.pixels = pixels;
        }
    }
}
