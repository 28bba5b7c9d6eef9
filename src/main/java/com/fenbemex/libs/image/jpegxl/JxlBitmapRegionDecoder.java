/*
 * Decodes rectangular parts of a JPEG XL image through a native region decoder. A factory opens
 * the handle from a file descriptor or a stream and keeps the reported size; each decodeRegion
 * call allocates a new bitmap scaled by the sample size for native code to fill. Once recycle or
 * requestStopDecoding zeroes the handle, decodeRegion reports an error and returns null.
 */
package com.fenbemex.libs.image.jpegxl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.InputStream;

import libs.Errors;
import libs.FeatureFlags;

public final class JxlBitmapRegionDecoder {
  private long decoderHandle;
  private final int width;
  private final int height;
  private int count = 0;

  private JxlBitmapRegionDecoder(long handle, int w, int h) {
    this.decoderHandle = handle;
    this.width = w;
    this.height = h;
  }

  public static JxlBitmapRegionDecoder newInstance(FileDescriptor fd) {
    // Returns null below API 13 or for a null descriptor.
    if (fd == null || FeatureFlags.sdkInt() < 13) {
      return null;
    }

    try {
      // The descriptor is duplicated and the raw copy detached for native use, leaving the
      // caller's descriptor open.
      ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd);
      int rawFd = pfd.detachFd();
      int[] dims = new int[3];
      long handle = DecoderJni.nativeCreateRegionDecoderFromFd(rawFd, dims);

      if (handle == 0) return null;
      // dims holds width at [1] and height at [2].
      return new JxlBitmapRegionDecoder(handle, dims[1], dims[2]);
    } catch (Throwable e) {
      return null;
    }
  }

  public static JxlBitmapRegionDecoder newInstance(InputStream is) {
    if (is == null) return null;

    int[] dims = new int[3];
    long handle = DecoderJni.nativeCreateRegionDecoder(is, dims);

    if (handle == 0) return null;
    return new JxlBitmapRegionDecoder(handle, dims[1], dims[2]);
  }

  public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
    if (isRecycled()) {
      Errors.report("Decoder is recycled");
      return null;
    }

    try {
      int sampleSize = 1;
      // Sample sizes of 1 or less mean full size. Example: a 1000x600 rect with 4 gives 250x150; a
      // 2x2 rect gives 0 and returns null.
      if (options != null && options.inSampleSize > 1) {
        sampleSize = options.inSampleSize;
      }

      int finalWidth = rect.width() / sampleSize;
      int finalHeight = rect.height() / sampleSize;
      if (finalWidth <= 0 || finalHeight <= 0) return null;

      // A fresh bitmap is made per call and never reused.
      Bitmap bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
      if (FeatureFlags.isAtLeastKitKat()) {
        bitmap.setPremultiplied(false);
      }
      DecoderJni.nativeDecodeRegion(decoderHandle, rect, sampleSize, bitmap);
      return bitmap;
    } catch (Throwable e) {
      Log.e("REGION", e.getMessage() + "");
      return null;
    }
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public boolean isRecycled() {
    return decoderHandle == 0;
  }

  public void recycle() {
    if (decoderHandle != 0) {
      DecoderJni.nativeDestroyRegionDecoder(decoderHandle);
      decoderHandle = 0;
    }
  }

  /**
   * Stops native work and zeroes the handle; afterwards isRecycled is true and decodeRegion
   * refuses to run.
   */
  public void requestStopDecoding() {
    if (decoderHandle != 0) {
      DecoderJni.nativeRequestStopDecoding(decoderHandle);
      decoderHandle = 0;
    }
  }
}
