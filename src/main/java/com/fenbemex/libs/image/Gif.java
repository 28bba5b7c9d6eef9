/*
 * Drives a native decoder, loaded when the class initialises, through a handle that either
 * constructor opens from a path or from bytes. Opening fills a three-int array with the frame
 * count, width and height. initCommon then allocates one bitmap that every frame request redraws
 * in place. Frame calls return a shared array of index, bitmap and delay. recycle releases both
 * the bitmap and the native decoder.
 */
package com.fenbemex.libs.image;

import android.graphics.Bitmap;
import android.util.Log;

import libs.Preconditions;

public class Gif {
	static {
		try {
			System.loadLibrary("gif");
		} catch (Throwable t) {
			Log.e("GIF", t.toString());
		}
	}

	private static final int DEFAULT_DELAY = 100;
	private int frameCount;
	private long decoderHandler = 0;
	private Object[] curFrame = null;
	private Object bitmapProvider;

	private native long readFile(String str, int[] wh);

	private native long readBytes(byte[] bytes, int[] wh);

	private native int getFrame(int curIndex, Object bitmap, long decoder);

	private native int recycleIt(long decoder);

	/* init */
	public Gif(String str, Object bitmapProvider) {
		this.bitmapProvider = bitmapProvider;
		int[] wh = new int[3];
		final long decoder = readFile(str, wh);
		// The native side signals failure with -1. The else branch runs only when that value is
		// not returned.
		if (decoder == -1) {
			Preconditions.fail("Native init error!");
		} else {
			initCommon(wh, decoder);
		}
	}

	public Gif(byte bytes[]) {
		int[] wh = new int[3];
		final long decoder = readBytes(bytes, wh);
		if (decoder == -1) {
			Preconditions.fail("Native init error!");
		} else {
			initCommon(wh, decoder);
		}
	}

	// common
	private void initCommon(int[] wh, long decoder) {
		// The array order is frame count, then width, then height, as filled by the native reader.
		frameCount = wh[0];
		final int width = wh[1];
		final int height = wh[2];
		decoderHandler = decoder;
		curFrame = new Object[3];
		curFrame[0] = 0;
		// curFrame[2] stays null until the first frame is drawn.
		curFrame[1] = Util.obtain(bitmapProvider, width, height, Bitmap.Config.ARGB_8888);
	}

	public Object[] getFrameByIndex(int curIndex) {
		final Object bitmap = curFrame[1];
		if (bitmap != null) {
			// The native call draws into the same bitmap every time and returns that frame's
			// delay; 0 or less becomes 100 ms.
			final int delay = getFrame(curIndex, bitmap, decoderHandler);
			curFrame[2] = delay <= 0 ? DEFAULT_DELAY : delay;
			curFrame[0] = curIndex;
		} else {
			Preconditions.fail("Bitmap is null");
			return null;
		}

		return curFrame;
	}

	public Object[] getNextFrame() {
		int curIndex = (int) curFrame[0];
		// Indexes wrap, so with 5 frames index 4 leads to 0.
		return getFrameByIndex((curIndex + 1) % frameCount);
	}

	public void recycle() {
		try {
			// The already-recycled check avoids handing the provider a bitmap that can no longer
			// be used.
			if (curFrame != null && curFrame[1] != null && !((Bitmap) curFrame[1]).isRecycled()) {
				Util.release(bitmapProvider, (Bitmap) curFrame[1]);
			}

            // Any nonzero native result counts as a failed release, and it is only logged.
            if (recycleIt(decoderHandler) != 0) {
                Log.wtf("GIF", "Native recycle failed!");
            }
        } catch (Throwable t) {
            t.printStackTrace();
		} finally {
			try {
				System.gc();
			} catch (Throwable th) {
			}
		}
	}


}
