/*
 * Plays animations through a native renderer, loaded when the class initialises. The constructor
 * reads the input as text and loads it into a native handle together with a frame count and a
 * rate, and it fails when either the handle or the count is missing. Instances from get render
 * each requested frame into a new provider bitmap and share one returned array of index, bitmap
 * and delay. recycle returns the last bitmap and destroys the handle.
 */
package com.fenbemex.libs.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import libs.Errors;
import libs.FeatureFlags;

public class TgsImage {
	private static final int DEFAULT_DELAY = 100;
	static {
		try {
			System.loadLibrary("tgs");
		} catch (Throwable t) {
			Log.e("TGS", t.toString());
		}
	}

	private volatile long handle;
	private Object[] curFrame = null;
	private Object bitmapProvider;
	private int duration;
	private int framesCount;
	private int width;
	private int height;

	private native static long load(String json, int[] p, String cache);

	public native static void destroy(long ptr);

	public native static int getFrame(long ptr, Bitmap bitmap, int bi, int sw, int sh, int stride);

	public TgsImage(InputStream fis, final int width, final int height) throws IOException {
		// The current time in milliseconds is passed as the cache name for the native loader.
		final String cacheName = "" + System.currentTimeMillis();
		this.width = width;
		this.height = height;

		final String json = FeatureFlags.inputStreamToString(fis, 64 * 1024);
		final int[] args = new int[2];
		// The native loader fills args with the frame count first and a rate second.
		final long handle = load(json, args, cacheName);
		if (handle == 0) {
			Errors.fail();
		} else {
			this.handle = handle;
			framesCount = args[0];
			if (framesCount <= 0) {
				framesCount = 0;
				// The field is cleared before destroy, so this instance never keeps a handle that
				// has already been freed.
				this.handle = 0;
				destroy(handle);
				Errors.fail();
			}
			// The frame duration is 1000 divided by the rate, floored at 15 ms. A rate of 30 gives
			// 33 ms, while a rate of 100 gives 10, which is raised to 15.
			duration = Math.max(15, (int) (1000 / (float) args[1]));
		}
	}

	public static TgsImage get(InputStream fis, int width, int height, Object bitmapProvider) {
		try {
			TgsImage image = new TgsImage(fis, width, height);
			image.bitmapProvider = bitmapProvider;
			image.curFrame = new Object[] { 0, null, DEFAULT_DELAY };
			return image;
		} catch (Throwable t) {
			// Any construction failure, including the fail calls in the constructor, reaches the
			// caller as a NullPointerException.
			throw new NullPointerException(t.toString());
		}
	}

	public Object[] getFrameByIndex(int index) {
		Bitmap bmp = Util.obtain(bitmapProvider, width, height, Bitmap.Config.ARGB_8888);
		// Every call takes a new bitmap from the provider and reuses the single shared array; only
		// the latest bitmap is released later.
		getFrame(handle, bmp, index, width, height, bmp.getRowBytes());

		curFrame[0] = index;
		curFrame[1] = bmp;
		curFrame[2] = duration <= 0 ? DEFAULT_DELAY : duration;

		return curFrame;
	}

	public Object[] getNextFrame() {
		int curIndex = (int) curFrame[0];
		// Indexes wrap modulo the loaded frame count, so the last frame is followed by frame 0.
		return getFrameByIndex((curIndex + 1) % framesCount);
	}

	public void recycle() {
		Util.release(bitmapProvider, (Bitmap) curFrame[1]);
		try {
			// Errors from destroy are swallowed, and garbage collection is still requested
			// afterwards.
			destroy(handle);
		} catch (Throwable th) {
		} finally {
			try {
				System.gc();
			} catch (Throwable th) {
			}
		}
	}

}
