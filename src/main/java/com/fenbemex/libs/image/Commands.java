/*
 * Presents one static entry point over several image decoders so that callers can work with plain
 * Object handles. Single-shot calls pass straight through to the AVIF, JPEG XL, raw, TIFF, TGS and
 * WebP helpers. Frame calls and recycle pick the decoder by its runtime type. Region and size
 * calls cast the handle to the JPEG XL region decoder, so they only accept handles that
 * newInstance creates.
 */
package com.fenbemex.libs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.fenbemex.libs.image.jpegxl.Jxl;
import com.fenbemex.libs.image.jpegxl.JxlBitmapRegionDecoder;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Map;

public class Commands {

	public static void convert(String inFile, OutputStream out, String outFile, boolean change, int rotate,
			boolean quailtymode, boolean render) {
		// Passes the raw conversion through unchanged; the raw decoder's output is written to out
		// as JPEG.
		Raw.convert(inFile, out, outFile, change, rotate, quailtymode, render);
	}

	public static Bitmap[] decodeAvif(InputStream stream, Rect outPadding, BitmapFactory.Options options, int frameIndex,
			boolean fix, Object bitmapProvider) {
		// frameIndex and fix are passed on as the frame index and delay flag; bitmapProvider is
		// not forwarded.
		return Avif.decodeStream(stream, outPadding, options, frameIndex, fix);
	}

	public static Bitmap decodeJxl(InputStream is, BitmapFactory.Options opts, Object bitmapClientProvider,
			Object pixelsProvider) throws java.io.IOException {
		return Jxl.decode(is, opts, bitmapClientProvider, pixelsProvider);
	}

	public static Bitmap decodeRegion(Object mDecoder, Rect region, BitmapFactory.Options options) {
		// A handle of any other type throws ClassCastException, and the same holds for getHeight,
		// getWidth, isRecycled and requestStopDecoding.
		return ((JxlBitmapRegionDecoder) mDecoder).decodeRegion(region, options);
	}

	public static Bitmap decodeTgs(InputStream fis, int width, int height, Object bitmapProvider) {
		// The decoder starts at index 0, so getNextFrame returns frame 1 modulo the frame count,
		// which is frame 0 for a single-frame image.
		TgsImage img = (TgsImage) getTgs(fis, width, height, bitmapProvider);
		return (Bitmap) img.getNextFrame()[1];
	}

	public static Bitmap[] decodeTiff(Context context, String pathName, final Rect outPadding,
			final BitmapFactory.Options options, int index, boolean th, Object provider, NumberFormat nf, int var) throws java.io.IOException {
		TiffBitmapFactory.Options newOptions = new TiffBitmapFactory.Options();
		newOptions.inJustDecodeBounds = options.inJustDecodeBounds;
		// Every config other than ARGB_8888, including a null one, is mapped to RGB_565.
		newOptions.inPreferredConfig = (options.inPreferredConfig == Bitmap.Config.ARGB_8888
				? TiffBitmapFactory.ImageConfig.ARGB_8888
				: TiffBitmapFactory.ImageConfig.RGB_565);
		newOptions.inSampleSize = options.inSampleSize;
		// With this flag set, decode failures are meant to surface as exceptions, which this
		// method declares as IOException, instead of a silent null.
		newOptions.inThrowException = true;
		newOptions.outHeight = options.outHeight;
		newOptions.outWidth = options.outWidth;

		// Index 0 or below leaves the directory at the decoder's default, so only positive indexes
		// select a directory.
		if (index > 0) {
			newOptions.inDirectoryNumber = index;
		}

		Bitmap[] results = TiffBitmapFactory.decodePath(context, pathName, newOptions, null, th, nf, var);

		// The decoded size is copied back so that callers using inJustDecodeBounds read it from
		// their own options object.
		options.outWidth = newOptions.outWidth;
		options.outHeight = newOptions.outHeight;

		return results;
	}

	public static Bitmap decodeWebp(InputStream fis, int width, int height, Object bitmapProvider) {
		// The next frame is taken straight from a newly created decoder, so the result is
		// whichever frame follows its initial index.
		WebpImage image = (WebpImage) getWebp(fis, width, height, bitmapProvider);
		return (Bitmap) image.getNextFrame()[1];
	}

	public static Object getApng(InputStream stream, Object bitmapProvider) {
		return new Apng(stream, bitmapProvider);
	}

	public static Object getAvif(InputStream stream, int width, int height, Object bitmapProvider) {
		return Avif.get(stream, width, height, bitmapProvider);
	}

	public static String[] getAvifMetadata(InputStream stream, int maxSize) {
		return Avif.getAvifMetadata(stream, maxSize);
	}

	public static Bitmap getBitmap(String path, int max, int min, boolean crop, boolean fixSize) throws java.io.IOException {
		return Raw.getBitmap(path, max, min, crop, fixSize);
	}

	public static Object[] getFrameByIndex(Object decoder, int index) {
		// Types are tested in this order, and a decoder of any other type, or null, gives null.
		if (decoder instanceof Apng) {
			return ((Apng) decoder).getFrameByIndex(index);
		} else if (decoder instanceof Gif) {
			return ((Gif) decoder).getFrameByIndex(index);
		} else if (decoder instanceof Avif) {
			return ((Avif) decoder).getFrameByIndex(index);
		} else if (decoder instanceof WebpImage) {
			return ((WebpImage) decoder).getFrameByIndex(index);
		} else if (decoder instanceof TgsImage) {
			return ((TgsImage) decoder).getFrameByIndex(index);
		} else if (decoder instanceof Jxl) {
			return ((Jxl) decoder).getFrameByIndex(index);
		}

		return null;
	}

	public static Object getGif(String str, Object bitmapProvider) {
		return new Gif(str, bitmapProvider);
	}

	public static int getHeight(Object mDecoder) {
		return ((JxlBitmapRegionDecoder) mDecoder).getHeight();
	}

	public static Jxl getJxl(InputStream stream, Object bitmapProvider) {
		return new Jxl(stream, bitmapProvider);
	}

	public static Map<String, String> getMetadata(final String path) {
		return Raw.metadata(path);
	}

	public static Object[] getNextFrame(Object decoder) {
		// The same dispatch as getFrameByIndex, with a different test order; unknown or null
		// decoders give null.
		if (decoder instanceof Apng) {
			return ((Apng) decoder).getNextFrame();
		} else if (decoder instanceof Gif) {
			return ((Gif) decoder).getNextFrame();
		} else if (decoder instanceof WebpImage) {
			return ((WebpImage) decoder).getNextFrame();
		} else if (decoder instanceof TgsImage) {
			return ((TgsImage) decoder).getNextFrame();
		} else if (decoder instanceof Avif) {
			return ((Avif) decoder).getNextFrame();
		} else if (decoder instanceof Jxl) {
			return ((Jxl) decoder).getNextFrame();
		}

		return null;
	}

	public static int getOrientation(InputStream stream, int maxSize) {
		return Avif.getOrientation(stream, maxSize);
	}

	public static Object getTgs(InputStream stream, int width, int height, Object bitmapProvider) {
		return TgsImage.get(stream, width, height, bitmapProvider);
	}

	public static int getTiffDirectoryCount(Context context, String pathName, NumberFormat nf, int var) {
		try {
			TiffBitmapFactory.Options options = new TiffBitmapFactory.Options();
			// A bounds-only decode is enough to fill outDirectoryCount without decoding pixels.
			options.inJustDecodeBounds = true;
			TiffBitmapFactory.decodePath(context, pathName, options, null, false, nf, var);
			return options.outDirectoryCount;
		} catch (Throwable e) {
		}

		// Any failure, including a missing file, reports 0 directories.
		return 0;
	}

	public static Object getWebp(InputStream stream, int width, int height, Object bitmapProvider) {
		return WebpImage.get(stream, width, height, bitmapProvider);
	}

	public static int getWidth(Object mDecoder) {
		return ((JxlBitmapRegionDecoder) mDecoder).getWidth();
	}

	public static boolean isAAvif(InputStream stream) {
		// The check consumes the stream by scanning its boxes, so a new or reset stream is needed
		// before decoding.
		return Avif.isAnim(stream);
	}

	public static boolean isAJxl(InputStream is) {
		return Jxl.isAJxl(is);
	}

	public static boolean isApng(InputStream stream) {
		return Apng.isApngImage(stream);
	}

	public static boolean isRecycled(Object mDecoder) {
		return ((JxlBitmapRegionDecoder) mDecoder).isRecycled();
	}

	public static JxlBitmapRegionDecoder newInstance(FileDescriptor fd) {
		return JxlBitmapRegionDecoder.newInstance(fd);
	}

	public static JxlBitmapRegionDecoder newInstance(InputStream is) {
		return JxlBitmapRegionDecoder.newInstance(is);
	}

	public static void recycle(Object decoder) {
		// Unlike the frame calls, this dispatch also accepts the region decoder. Unknown types and
		// null are ignored without error.
		if (decoder instanceof Apng) {
			((Apng) decoder).recycle();
		} else if (decoder instanceof Gif) {
			((Gif) decoder).recycle();
		} else if (decoder instanceof WebpImage) {
			((WebpImage) decoder).recycle();
		} else if (decoder instanceof TgsImage) {
			((TgsImage) decoder).recycle();
		} else if (decoder instanceof Avif) {
			((Avif) decoder).recycle();
		} else if (decoder instanceof Jxl) {
			((Jxl) decoder).recycle();
		} else if (decoder instanceof JxlBitmapRegionDecoder) {
			((JxlBitmapRegionDecoder) decoder).recycle();
		}

	}

	public static void requestStopDecoding(Object decoder) {
		((JxlBitmapRegionDecoder) decoder).requestStopDecoding();
	}
}
