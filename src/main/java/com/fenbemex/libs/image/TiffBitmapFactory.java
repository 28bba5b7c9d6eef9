package com.fenbemex.libs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;

public class TiffBitmapFactory {

  /** The pixel format a TIFF image is decoded into. */
  public enum ImageConfig {
    ARGB_8888,
    RGB_565,
    ALPHA_8
  }

  /** Told how many pixels of the image are decoded so far. */
  public interface IProgressListener {
    void reportProgress(long processedPixels, long totalPixels);
  }

  /**
   * What to decode and how (the in fields), and what the decoder found (the out fields). With
   * inJustDecodeBounds only the out fields are filled.
   */
  public static final class Options {
    public boolean inJustDecodeBounds;
    public int inSampleSize = 1;
    /** The directory (page) of the file to decode, 0 for the first. */
    public int inDirectoryNumber;
    public ImageConfig inPreferredConfig = ImageConfig.ARGB_8888;
    /** Whether a failure throws instead of giving a null bitmap. */
    public boolean inThrowException;
    public int outWidth;
    public int outHeight;
    /** The number of directories (pages) in the file. */
    public int outDirectoryCount;
  }

  private native static Bitmap nativeDecodePath(String path, Options opt, IProgressListener progressListener);

  /**
   * Measured with UNSPECIFIED specs, so the size comes from setWidth and setHeight. Layout must
   * run before buildDrawingCache or the cache has nothing to draw.
   */
  private static Bitmap textToBitmap(Context ctx, CharSequence text, int w, int h, int fontSize, int bcolor, int fcolor, int padding) {

    TextView tv = new TextView(ctx);

    tv.setMaxLines(50);
    tv.setPadding(padding, padding, padding, padding);
    tv.setGravity(Gravity.CENTER);
    tv.setBackgroundColor(bcolor);
    tv.setTextColor(fcolor);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    tv.setText(text);
    tv.setDrawingCacheEnabled(true);

    tv.setLayoutParams(new ViewGroup.LayoutParams(w, h));
    tv.setWidth(w);
    tv.setHeight(h);
    tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
    tv.buildDrawingCache(true);

    return tv.getDrawingCache();
  }

  static {
    try {
      // A load failure is swallowed, and nativeDecodePath then throws UnsatisfiedLinkError when
      // called.
      System.loadLibrary("tiff");
    } catch (Throwable e) {

    }
  }

  public static Bitmap[] decodePath(Context ctx, String pathName, Options options, IProgressListener progressListener, boolean generate, NumberFormat numberFormat, int labelPadding) {

    Bitmap bmp = nativeDecodePath(pathName, options, progressListener);

    // Returns a single result, possibly null, when decoding failed, labels are off, or the file
    // has fewer than two directories.
    if (bmp == null || !generate || options.outDirectoryCount < 2) {
      return new Bitmap[] { bmp };
    }

    int count = options.outDirectoryCount;
    // Slot 0 holds the decoded image; e.g. 3 directories give 4 slots, with labels "1" to "3".
    Bitmap[] bmps = new Bitmap[count + 1];

    bmps[0] = bmp;

    // One numbered placeholder bitmap per additional directory
    for (int i = 0; i < count; i++) {
      bmps[i + 1] = textToBitmap(ctx, "" + numberFormat.format(i + 1), 300, 300, 150, Color.DKGRAY, Color.WHITE, labelPadding);
    }

    return bmps;
  }

}
