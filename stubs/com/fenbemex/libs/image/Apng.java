package com.fenbemex.libs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;

/**
 * Stand-in for the image add-on's native APNG decoder, which is not part of this source. The
 * animation is read in Java: each frame's data is put back into a plain PNG stream that
 * {@link BitmapFactory} decodes, and the frames are composed on a canvas with their dispose and
 * blend operations. A frame is handed out as {index, bitmap, delay in ms}; one bitmap, obtained
 * from the bitmap provider, holds the current frame.
 */
public class Apng {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    private static final int DEFAULT_DELAY = 100;

    /** One frame: its region, timing, operations and compressed image data. */
    private static final class Frame {
        int width, height, x, y, delay, dispose, blend;
        final ArrayList<byte[]> data = new ArrayList<>();
    }

    private final Object bitmapProvider;
    private final int width, height;
    /** IHDR's data, and the chunks that come before the image data (PLTE, tRNS and others). */
    private byte[] header;
    private final ArrayList<byte[][]> extraChunks = new ArrayList<>();
    private final ArrayList<Frame> frames = new ArrayList<>();

    private Bitmap canvasBitmap;
    private Canvas canvas;
    private Bitmap previous;
    private final Object[] curFrame = new Object[]{-1, null, DEFAULT_DELAY};

    public Apng(InputStream stream, Object bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
        try {
            read(new DataInputStream(stream));
        } catch (IOException e) {
            throw new NullPointerException(e.toString());
        }
        if (header == null || frames.isEmpty()) {
            throw new NullPointerException("No APNG frames");
        }
        width = readInt(header, 0);
        height = readInt(header, 4);
    }

    /** Whether the stream holds an animated PNG: an acTL chunk before the image data. */
    public static boolean isApngImage(InputStream stream) {
        try {
            DataInputStream in = new DataInputStream(stream);
            byte[] signature = new byte[8];
            in.readFully(signature);
            if (!java.util.Arrays.equals(signature, SIGNATURE)) {
                return false;
            }
            while (true) {
                int length = in.readInt();
                String type = readType(in);
                if (type.equals("acTL")) {
                    return true;
                }
                if (type.equals("IDAT") || type.equals("IEND") || length < 0) {
                    return false;
                }
                skipFully(in, length + 4L);
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void read(DataInputStream in) throws IOException {
        byte[] signature = new byte[8];
        in.readFully(signature);
        if (!java.util.Arrays.equals(signature, SIGNATURE)) {
            throw new IOException("Not a PNG");
        }
        Frame current = null;
        boolean dataSeen = false;
        while (true) {
            int length = in.readInt();
            String type = readType(in);
            if (length < 0) {
                throw new IOException("Bad chunk length");
            }
            byte[] data = new byte[length];
            in.readFully(data);
            skipFully(in, 4L);
            switch (type) {
                case "IHDR":
                    header = data;
                    break;
                case "fcTL":
                    current = new Frame();
                    current.width = readInt(data, 4);
                    current.height = readInt(data, 8);
                    current.x = readInt(data, 12);
                    current.y = readInt(data, 16);
                    int num = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
                    int den = ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
                    current.delay = num * 1000 / (den == 0 ? 100 : den);
                    current.dispose = data[24];
                    current.blend = data[25];
                    frames.add(current);
                    break;
                case "IDAT":
                    dataSeen = true;
                    // Image data before any fcTL is a default image outside the animation.
                    if (current != null) {
                        current.data.add(data);
                    }
                    break;
                case "fdAT":
                    if (current != null && length > 4) {
                        byte[] stripped = new byte[length - 4];
                        System.arraycopy(data, 4, stripped, 0, stripped.length);
                        current.data.add(stripped);
                    }
                    break;
                case "IEND":
                    return;
                case "acTL":
                    break;
                default:
                    if (!dataSeen) {
                        extraChunks.add(new byte[][]{type.getBytes("US-ASCII"), data});
                    }
                    break;
            }
        }
    }

    /** The frame at {@code index}, composed from the start when it lies before the current one. */
    public Object[] getFrameByIndex(int index) {
        int target = Math.max(0, Math.min(index, frames.size() - 1));
        int cur = (int) curFrame[0];
        if (canvasBitmap == null || target <= cur) {
            reset();
            cur = -1;
        }
        while (cur < target) {
            cur++;
            compose(frames.get(cur));
        }
        Bitmap out = (Bitmap) curFrame[1];
        if (out == null || out.isRecycled()) {
            out = Util.obtain(bitmapProvider, width, height, Bitmap.Config.ARGB_8888);
        }
        out.eraseColor(0);
        new Canvas(out).drawBitmap(canvasBitmap, 0f, 0f, null);
        Frame frame = frames.get(target);
        curFrame[0] = target;
        curFrame[1] = out;
        curFrame[2] = frame.delay <= 0 ? DEFAULT_DELAY : frame.delay;
        // The frame's dispose operation applies before the next one is drawn.
        dispose(frame);
        return curFrame;
    }

    /** The next frame, wrapping to the first after the last. */
    public Object[] getNextFrame() {
        return getFrameByIndex(((int) curFrame[0] + 1) % frames.size());
    }

    public void recycle() {
        Bitmap out = (Bitmap) curFrame[1];
        if (out != null && !out.isRecycled()) {
            Util.release(bitmapProvider, out);
        }
        curFrame[1] = null;
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (previous != null) {
            previous.recycle();
            previous = null;
        }
    }

    private void reset() {
        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(canvasBitmap);
        }
        canvasBitmap.eraseColor(0);
        curFrame[0] = -1;
    }

    private void compose(Frame frame) {
        if (frame.dispose == 2) {
            if (previous != null) {
                previous.recycle();
            }
            previous = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap image = decode(frame);
        if (image == null) {
            return;
        }
        if (frame.blend == 0) {
            Paint clear = new Paint();
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new Rect(frame.x, frame.y, frame.x + frame.width, frame.y + frame.height), clear);
        }
        canvas.drawBitmap(image, frame.x, frame.y, null);
        image.recycle();
    }

    private void dispose(Frame frame) {
        if (frame.dispose == 1) {
            Paint clear = new Paint();
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new Rect(frame.x, frame.y, frame.x + frame.width, frame.y + frame.height), clear);
        } else if (frame.dispose == 2 && previous != null) {
            canvasBitmap.eraseColor(0);
            canvas.drawBitmap(previous, 0f, 0f, null);
        }
    }

    /** Decodes one frame as the plain PNG its chunks make. */
    private Bitmap decode(Frame frame) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(SIGNATURE);
            byte[] ihdr = header.clone();
            writeInt(ihdr, 0, frame.width);
            writeInt(ihdr, 4, frame.height);
            writeChunk(out, "IHDR".getBytes("US-ASCII"), ihdr);
            for (byte[][] chunk : extraChunks) {
                writeChunk(out, chunk[0], chunk[1]);
            }
            for (byte[] data : frame.data) {
                writeChunk(out, "IDAT".getBytes("US-ASCII"), data);
            }
            writeChunk(out, "IEND".getBytes("US-ASCII"), new byte[0]);
            byte[] png = out.toByteArray();
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeChunk(ByteArrayOutputStream out, byte[] type, byte[] data) throws IOException {
        byte[] length = new byte[4];
        writeInt(length, 0, data.length);
        out.write(length);
        out.write(type);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(type);
        crc.update(data);
        byte[] sum = new byte[4];
        writeInt(sum, 0, (int) crc.getValue());
        out.write(sum);
    }

    private static String readType(DataInputStream in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, "US-ASCII");
    }

    private static void skipFully(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            n -= skipped;
        }
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
