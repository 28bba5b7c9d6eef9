package libs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Builds a nine-patch drawable from an uncompiled ".9.png" bitmap: the black pixels of its
 * one-pixel border mark the stretchable parts (top and left) and the content padding (bottom
 * and right); the border itself is not drawn.
 */
public final class NinePatchBuilder {

    /** Stretchable column ranges found, as {start, end} pairs, filled by {@link #build()}. */
    public ArrayList<int[]> xRegions;
    /** Stretchable row ranges found, as {start, end} pairs, filled by {@link #build()}. */
    public ArrayList<int[]> yRegions;
    public int width;
    public int height;
    public Bitmap bitmap;
    public Resources resources;

    /** The drawable, or null when the bitmap is too small to hold a border. */
    public final NinePatchDrawable build() {
        if (bitmap == null || width < 3 || height < 3) {
            return null;
        }
        if (xRegions == null) {
            xRegions = new ArrayList<>();
        }
        if (yRegions == null) {
            yRegions = new ArrayList<>();
        }
        int innerWidth = width - 2;
        int innerHeight = height - 2;
        scan(true, 0, innerWidth, xRegions);
        scan(false, 0, innerHeight, yRegions);
        ArrayList<int[]> xPadding = new ArrayList<>();
        ArrayList<int[]> yPadding = new ArrayList<>();
        scan(true, height - 1, innerWidth, xPadding);
        scan(false, width - 1, innerHeight, yPadding);
        Rect padding = new Rect();
        if (!xPadding.isEmpty()) {
            padding.left = xPadding.get(0)[0];
            padding.right = innerWidth - xPadding.get(xPadding.size() - 1)[1];
        }
        if (!yPadding.isEmpty()) {
            padding.top = yPadding.get(0)[0];
            padding.bottom = innerHeight - yPadding.get(yPadding.size() - 1)[1];
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, innerWidth, innerHeight);
        byte[] chunk = chunk(padding, innerWidth, innerHeight);
        return new NinePatchDrawable(resources, content, chunk, padding, null);
    }

    /** Collects the runs of black border pixels along the top/bottom row or left/right column. */
    private void scan(boolean horizontal, int line, int length, ArrayList<int[]> out) {
        int start = -1;
        for (int i = 0; i <= length; i++) {
            boolean black = i < length && isMarker(horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1));
            if (black && start < 0) {
                start = i;
            } else if (!black && start >= 0) {
                out.add(new int[]{start, i});
                start = -1;
            }
        }
    }

    private static boolean isMarker(int pixel) {
        return Color.alpha(pixel) == 255 && Color.red(pixel) == 0 && Color.green(pixel) == 0
                && Color.blue(pixel) == 0;
    }

    /** The compiled nine-patch chunk: the stretch divisions, padding and one colour per region. */
    private byte[] chunk(Rect padding, int innerWidth, int innerHeight) {
        int xDivs = xRegions.size() * 2;
        int yDivs = yRegions.size() * 2;
        int colors = (xDivs + 1) * (yDivs + 1);
        ByteBuffer buf = ByteBuffer.allocate(32 + (xDivs + yDivs + colors) * 4).order(ByteOrder.nativeOrder());
        buf.put((byte) 1);
        buf.put((byte) xDivs);
        buf.put((byte) yDivs);
        buf.put((byte) colors);
        buf.putInt(0);
        buf.putInt(0);
        buf.putInt(padding.left);
        buf.putInt(padding.right);
        buf.putInt(padding.top);
        buf.putInt(padding.bottom);
        buf.putInt(0);
        for (int[] r : xRegions) {
            buf.putInt(r[0]);
            buf.putInt(r[1]);
        }
        for (int[] r : yRegions) {
            buf.putInt(r[0]);
            buf.putInt(r[1]);
        }
        for (int i = 0; i < colors; i++) {
            // 1 is "no colour": the region is drawn from the bitmap.
            buf.putInt(1);
        }
        return buf.array();
    }
}
