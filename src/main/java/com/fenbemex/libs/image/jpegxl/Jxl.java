/*
 * Decodes JPEG XL data through the native DecoderJni layer. The static methods read headers for
 * bounds, decode a full bitmap, pull an embedded preview and test a stream's type, using mark and
 * reset to rewind after peeking. An instance wraps a native animation decoder: the constructor
 * opens it and obtains one bitmap from the provider, each frame call redraws that shared bitmap,
 * and recycle hands the bitmap back and destroys the handle.
 */
package com.fenbemex.libs.image.jpegxl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenbemex.libs.image.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import libs.ErrorLog;
import libs.FeatureFlags;
import libs.UncheckedBufferedInputStream;
import libs.TaggedFunction;
import lombok.SneakyThrows;

public class Jxl {

  /**
   * Native decoder handle; 0 means none was created or it has been destroyed.
   */
  private long decoderHandler;
  /**
   * Reused result of frame calls: [0] the frame index, [1] the shared bitmap, [2] the frame's
   * delay.
   */
  private Object[] curFrame = null;
  private int frameCount;
  private int width, height;
  private Object bitmapProvider;
  /**
   * Delay used when the native layer reports a non-positive duration.
   */
  private static final int DEFAULT_DELAY = 100;

  public Jxl() {

  }

  /**
   * nativeCreate fills frameInfo as {frame count, width, height}; a zero handle becomes a
   * NullPointerException. The stream is closed in every case, so callers must not reuse it.
   */
  public Jxl(InputStream stream, Object bp) {
    bitmapProvider = bp;
    try {
      int[] frameInfo = new int[3];
      long nativeDecoderHandler = DecoderJni.nativeCreate(stream, frameInfo);
      if (nativeDecoderHandler == 0) throw new NullPointerException("Native init error!");
      this.decoderHandler = nativeDecoderHandler;
      frameCount = frameInfo[0];
      width = frameInfo[1];
      height = frameInfo[2];
      curFrame = new Object[3];
      // Index starts at 0, so the first getNextFrame draws frame 1 when there are several frames.
      curFrame[0] = 0;
      Bitmap btm = Util.obtain(bp, width, height, Bitmap.Config.ARGB_8888);
      // setPremultiplied exists only from API 19, hence the guard.
      if (FeatureFlags.isAtLeastKitKat()) {
        btm.setPremultiplied(false);
      }
      curFrame[1] = btm;
    } finally {
      if (stream != null) try {
        stream.close();
      } catch (Throwable th) {
      }
    }
  }

  /**
   * Lets the IOException from reads or a failed status propagate without a throws clause.
   */
  @SneakyThrows
  public static Bitmap decode(InputStream stream, BitmapFactory.Options options, Object progressCallback, Object bp) {

    if (options == null) return null;

    InputStream is;
    // Both paths rewind after peeking, which needs mark support.
    if (!stream.markSupported()) {
      is = new UncheckedBufferedInputStream(stream);
    } else {
      is = stream;
    }

    // Bounds pass: peeks up to 4096 bytes, rewinds, and parses the header natively; out fields are
    // set only on OK status with positive sizes, and null is always returned.
    if (options.inJustDecodeBounds) {
      PixelFormat desc = PixelFormat.RGBA_8888; // Default pixel format.
      if (options.inPreferredConfig != Bitmap.Config.ARGB_8888) {
        desc = PixelFormat.RGB_888;
      }

      is.mark(4096);
      byte[] headerBytes = new byte[4096];
      int read = is.read(headerBytes);
      is.reset();
      if (read <= 0) {
        ErrorLog.log("No data!");
        return null;
      }

      // The header goes into a direct buffer for native access; the flip sets its limit to the
      // bytes read.
      ByteBuffer headerBuffer = ByteBuffer.allocateDirect(read);
      headerBuffer.put(headerBytes, 0, read);
      ((Buffer) headerBuffer).flip();

      StreamInfo info = DecoderJni.getBasicInfo(headerBuffer, desc);

      if (info.status == Status.OK && info.width > 0 && info.height > 0) {
        options.outWidth = info.width;
        options.outHeight = info.height;
      } else {
        ErrorLog.log("Failed to decode JXL header or invalid dimensions.");
      }
      return null;
    }

    // Target size comes from outWidth and outHeight, so a bounds pass must run first; otherwise
    // both are 0 and a 1x1 bitmap is used. Example: outWidth 1000, inSampleSize 4 gives 250, small
    // enough to try the preview first.
    int sampleSize = options.inSampleSize > 0 ? options.inSampleSize : 1;
    int width = options.outWidth / sampleSize;
    int height = options.outHeight / sampleSize;

    if (width <= 256 && height <= 256) {
      Bitmap preview = extractJxlPreview(is, options, bp);
      if (preview != null) return preview;
    }

    Bitmap bitmap = Util.obtain(bp, width > 0 ? width : 1, height > 0 ? height : 1, Bitmap.Config.ARGB_8888);

    if (FeatureFlags.isAtLeastKitKat()) {
      bitmap.setPremultiplied(false);
    }

    int[] status = new int[1];
    // The sample size is passed as the native format argument.
    int opt_format = sampleSize;

    // With a progress callback the streaming decode is used; otherwise the one-shot decode.
    if (progressCallback != null) {
      DecoderJni.nativeGetPixelsToBitmapStreaming(status, is, bitmap, opt_format, progressCallback, 65536);
    } else {
      DecoderJni.nativeGetPixelsToBitmapOneShot(status, is, bitmap, opt_format, 524288);
    }

    Status statusEnum = DecoderJni.makeStatus(status[0]);
    if (statusEnum == Status.OK) {
      return bitmap;
    } else {
      // The helper throws an IOException carrying the status; the return after it is reached only
      // if it does not.
      TaggedFunction.throwIoWithSuffix(statusEnum, "JXL decoding failed with status: ");
      return null;
    }
  }

  /**
   * Peeks up to 8 MiB with one read and rewinds; returns null when there is no preview, in bounds
   * mode, or on any error, since every Throwable is caught.
   */
  public static Bitmap extractJxlPreview(InputStream is, BitmapFactory.Options options, Object bp) {
    if (is == null) return null;

    int readLimit = 8 * 1024 * 1024;

    try {
      is.mark(readLimit);
      byte[] data = new byte[readLimit];
      int read = is.read(data);
      is.reset();

      if (read <= 0) throw new IOException("Cannot read from an empty or closed stream.");

      // 1. Early exit if no preview exists
      if (!DecoderJni.nativeHasPreview(data)) {
        return null;
      }

      // 2. Just Decode Bounds Path
      if (options.inJustDecodeBounds) {
        int[] dims = DecoderJni.nativeGetPreviewDimensions(data);
        if (dims != null) {
          options.outWidth = dims[0];
          options.outHeight = dims[1];
        }
        return null;
      }

      // 3. Extraction Path
      int[] rawData = DecoderJni.nativeExtractPreview(is);
      // Layout is {width, height, pixels...}; a 2x2 preview gives length 6 and 4 pixels copied.
      if (rawData != null && rawData.length >= 2) {
        int w = rawData[0];
        int h = rawData[1];
        int[] pixels = new int[rawData.length - 2];
        System.arraycopy(rawData, 2, pixels, 0, pixels.length);

        // Note: Using Bitmap.createBitmap from the pixel array:
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
      }
      return null;

    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * Returns whether the header reports an animation, not merely JPEG XL; any read or parse error
   * yields false.
   */
  public static boolean isAJxl(InputStream stream) {
    try {
      PixelFormat desc = PixelFormat.RGB_888;
      stream.mark(4096);
      byte[] headerBytes = new byte[4096];
      int read = stream.read(headerBytes);
      stream.reset();

      if (read <= 0) throw new IOException("Cannot read from an empty or closed stream.");

      ByteBuffer headerBuffer = ByteBuffer.allocateDirect(read);
      headerBuffer.put(headerBytes, 0, read);
      ((Buffer) headerBuffer).flip();

      StreamInfo info = DecoderJni.getBasicInfo(headerBuffer, desc);
      return info.isAnimation;
    } catch (Throwable e) {
      return false;
    }
  }

  public static boolean isJxlImage(InputStream stream) {
    try {
      return DecoderJni.isJxl(stream);
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * Draws the frame into the shared bitmap, overwriting the last one, and returns the same array
   * every time.
   */
  public Object[] getFrameByIndex(int index) {
    if (this.decoderHandler != 0 && curFrame[1] != null) {
      int durationTimepstamp = DecoderJni.nativeDrawFrame(decoderHandler, index, (Bitmap) curFrame[1], 1);
      curFrame[2] = durationTimepstamp <= 0 ? DEFAULT_DELAY : durationTimepstamp;
      curFrame[0] = index;
      return curFrame;
    }
    return null;
  }

  public int getFrameCount() {
    return this.frameCount;
  }

  public int getHeight() {
    return this.height;
  }

  public Object[] getNextFrame() {
    if (frameCount <= 0) return null;

    // Wraps to the start: with 3 frames at index 2, (2 + 1) % 3 gives 0.
    int nextIndex = ((int) curFrame[0] + 1) % frameCount;
    return getFrameByIndex(nextIndex);
  }

  public int getWidth() {
    return this.width;
  }

  /**
   * Errors are swallowed, the handle is zeroed so a second call skips destroy, and a GC is
   * requested regardless.
   */
  public void recycle() {
    try {
      if (curFrame != null && curFrame[1] != null && !((Bitmap) curFrame[1]).isRecycled()) {
        Util.release(bitmapProvider, (Bitmap) curFrame[1]);
      }
      if (this.decoderHandler != 0) {
        DecoderJni.nativeDestroy(this.decoderHandler);
        this.decoderHandler = 0;
      }
    } catch (Throwable th) {
    } finally {
      System.gc();
    }
  }
}
