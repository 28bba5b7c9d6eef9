/*
 * Connects Java callers to a native library, loaded when the class initialises, that decodes still
 * images, reports rotation and returns metadata; it also scans box headers to detect animation.
 * Static calls handle one-off decodes and queries. Instances made by get hold a native handle, a
 * size and a three-slot frame array of index, bitmap and delay, which getFrameByIndex and
 * getNextFrame overwrite and return. Call get before any frame method, because only get creates
 * that array, and call recycle afterwards to return the last bitmap to the provider.
 */
package com.fenbemex.libs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import libs.Charsets;
import libs.Errors;
import libs.FeatureFlags;

public class Avif {
	static {
		// A failed load is only logged, so the class still initialises and the failure appears
		// later, when a native method is called.
		try {
			System.loadLibrary("avif");
		} catch (Throwable th) {
			Log.e("AVIF", th.toString());
		}
	}

	/**
	 * These are the EXIF orientation codes for 270, 180 and 90 degree rotations; getRotation maps
	 * native degree values onto them.
	 */
	public static final int ORIENTATION_ROTATE_270 = 8;
	public static final int ORIENTATION_ROTATE_180 = 3;
	public static final int ORIENTATION_ROTATE_90 = 6;
	private static final int DEFAULT_DELAY = 100;
	private int duration;
	private int width;
	private int height;
	private int framesCount;
	private InputStream stream;
	private Object[] curFrame = null;
	private Object bitmapProvider;
	private volatile long handle;

	public native static int getFrame(long handle, Bitmap bitmap, int frame_index, int width, int height,
			int render_stride);

	private native static Bitmap[] decode(InputStream stream, BitmapFactory.Options opts, boolean job, int frameIndex,
			boolean getDelay);

	public static Bitmap[] decodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options opts, int frameIndex,
			boolean getDelay) {
		// A null stream returns null without reaching the native decoder.
		if (stream == null) {
			return null;
		}

		Bitmap[] frames = decode(stream, opts, false, frameIndex, getDelay);
		Bitmap bm = frames != null ? frames[0] : null;

		// Density is applied only to the first bitmap of the result. For example, inDensity 240,
		// inTargetDensity 480, inScreenDensity 0 and inScaled true end with density 480.
		if (bm != null && opts != null) {
			final int density = opts.inDensity;
			if (density != 0) {
				bm.setDensity(density);
				final int targetDensity = opts.inTargetDensity;
				if (targetDensity != 0 && density != targetDensity && density != opts.inScreenDensity
						&& opts.inScaled) {
					bm.setDensity(targetDensity);
				}
			} else if (FeatureFlags.isEnabled()) {
				if (opts.inBitmap != null) {
					bm.setDensity(160);
				}
			}

			return frames;
		}

		return frames;
	}

	public static int getOrientation(InputStream stream, int thumbnail) {
		return getRotation(getRotationDegree(stream, thumbnail));
	}

	/**
	 * Degrees map to orientation codes, so 90 gives 6. Any other angle, including 0, gives 0.
	 */
	private static int getRotation(int orientation) {
		switch (orientation) {
		case 90:
			return ORIENTATION_ROTATE_90;
		case 180:
			return ORIENTATION_ROTATE_180;
		case 270:
			return ORIENTATION_ROTATE_270;
		default:
			return 0;
		}
	}

	private static native int getRotationDegree(InputStream stream, int thumbnail);

	private static native String[] getMetadata(InputStream stream, int maxSize);

	public static String[] getAvifMetadata(InputStream stream, int maxSize) {
		return getMetadata(stream, maxSize);
	}

	public Avif(InputStream stream, final int width, final int height) {
		this.width = width;
		this.height = height;
		this.stream = stream;
		framesCount = 1;
		duration = 0;
	}


	/**
	 * The scan reads the stream forward with no mark or reset, so the caller's stream is left
	 * advanced. Running out of boxes at end of stream, or any other error, ends in false.
	 */
	public static boolean isAnim(final InputStream in) {
		try {
			final DataInputStream di = new DataInputStream(in);

			while (true) {
				try {
					long boxSize = readUInt32(di);
					byte[] typeBytes = new byte[4];
					di.readFully(typeBytes);
					final String type = new String(typeBytes, Charsets.UTF_8);
					
					long headerSize = 8;
					// A size field of 1 means a 64-bit size follows the type, which makes the
					// header 16 bytes instead of 8.
					if (boxSize == 1) {
						boxSize = di.readLong();
						headerSize = 16;
					}

					// The first moov or trak box returns true at once; earlier boxes are skipped
					// whole, so a 24-byte ftyp box skips 16 payload bytes.
					if ("moov".equals(type) || "trak".equals(type)) {
						return true;
					}

					long payload = boxSize - headerSize;
					// A size smaller than its header, such as 0, counts as corrupt, is caught
					// below and ends in false.
					if (payload < 0) {
						throw new IOException("Corrupt AVIF/ISOBMFF box");
					}
					skipFully(di, payload);
				} catch (EOFException e) {
					break;
				}
			}
		} catch (Throwable th) {
		}

		return false;
	}

	private static long readUInt32(final DataInputStream di) throws IOException {
		// Masking keeps the 32-bit value unsigned, so bytes FF FF FF FF give 4294967295 and not
		// -1.
		return di.readInt() & 0xffffffffL;
	}

	private static void skipFully(final InputStream is, long n) throws IOException {
		while (n > 0) {
			long skipped = is.skip(n);
			// skip may return 0 before the end of the stream, so one byte is read to tell a stall
			// from end of stream. On end of stream it warns and returns with bytes still
			// unskipped.
			if (skipped <= 0) {
				if (is.read() == -1) {
					Errors.warn();
					return;
				} else {
					skipped = 1;
				}
			}
			n -= skipped;
		}
	}

	public static Avif get(InputStream stream, int width, int height, Object bitmapProvider) {
		try {
			Avif avif = new Avif(stream, width, height);
			avif.bitmapProvider = bitmapProvider;
			avif.curFrame = new Object[] { 0, null, DEFAULT_DELAY };
			return avif;
		} catch (Throwable th) {
			// Any construction failure reaches the caller as a NullPointerException carrying the
			// original message.
			throw new NullPointerException(th.toString());
		}
	}

	public Object[] getFrameByIndex(int index) {
		// Each call takes a new bitmap from the provider and renders into it, using its row byte
		// count as the stride.
		Bitmap bmp = Util.obtain(bitmapProvider, width, height, Bitmap.Config.ARGB_8888);
		getFrame(handle, bmp, index, width, height, bmp.getRowBytes());

		// The same array is returned on every call, so a caller holding it sees its slots change
		// on the next frame request. A non-positive duration reports the default 100 ms delay.
		curFrame[0] = index;
		curFrame[1] = bmp;
		curFrame[2] = duration <= 0 ? DEFAULT_DELAY : duration;

		return curFrame;
	}

	public Object[] getNextFrame() {
		int curIndex = (int) curFrame[0];
		// Indexes wrap modulo framesCount; with the count of 1 set in the constructor, index 0
		// leads back to 0.
		return getFrameByIndex((curIndex + 1) % framesCount);
	}

	public void recycle() {
		// Only the bitmap held by the latest frame is handed back to the provider.
		Util.release(bitmapProvider, (Bitmap) curFrame[1]);
		try {
			System.gc();
		} catch (Throwable th) {
		}
	}

}
