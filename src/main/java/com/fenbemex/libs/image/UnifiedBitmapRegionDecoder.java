/*
 * Exposes one region-decoding API over either the platform BitmapRegionDecoder or a custom decoder
 * reached through Commands, chosen once at construction from a file descriptor or an input stream.
 * Every query and decode runs under one ReentrantLock, and getLock hands that lock to callers.
 * Throwables on the custom path are swallowed, leaving null, zero or false results. The platform
 * path checks FeatureFlags again before each call.
 */
package com.fenbemex.libs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import com.fenbemex.libs.image.jpegxl.JxlBitmapRegionDecoder;

import exceptions.NotSupportedException;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import libs.AppLog;
import libs.ByteUtils2;
import libs.DecodeMode;
import libs.FeatureFlags;
import libs.StringUtils2;

public class UnifiedBitmapRegionDecoder {

	private final DecodeMode image;

	private final boolean isCustom;

	private ParcelFileDescriptor pfd;

	private InputStream is;

	/**
	 * Holds a BitmapRegionDecoder on the platform path or a JxlBitmapRegionDecoder on the custom
	 * path. It can be null on the custom path when creation failed.
	 */
	private final Object mDecoder;

	private final ReentrantLock lock = new ReentrantLock();

	private UnifiedBitmapRegionDecoder(ParcelFileDescriptor pfd, DecodeMode img) throws IOException {
		image = img;
		// isCustom is true exactly when a DecodeMode is supplied. newInstance supplies one only when
		// custom is requested.
		isCustom = img != null;
		this.pfd = pfd;
		if (isCustom) {
			FileDescriptor fd = pfd.getFileDescriptor();
			JxlBitmapRegionDecoder dec = null;
			try {
				// Any Throwable from creation is swallowed, so construction still succeeds with a
				// null decoder and later calls see only their own swallowed failures.
				dec = Commands.newInstance(fd);
			} catch (Throwable e) {
			}
			mDecoder = dec;
		} else {
			// The platform path requires FeatureFlags.hasBitmapRegionDecoder(), else NotSupportedException.
			if (!FeatureFlags.hasBitmapRegionDecoder()) {
				throw new NotSupportedException();
			}
			// The false argument asks the platform decoder not to share the descriptor's data, per
			// the isShareable parameter.
			mDecoder = BitmapRegionDecoder.newInstance(pfd.getFileDescriptor(), false);
		}
	}

	private UnifiedBitmapRegionDecoder(InputStream st, DecodeMode img) throws IOException {
		image = img;
		isCustom = img != null;
		is = st;

		if (isCustom) {
			JxlBitmapRegionDecoder dec = null;
			try {
				dec = Commands.newInstance(st);
			} catch (Throwable e) {
			}
			mDecoder = dec;
		} else {
			if (!FeatureFlags.hasBitmapRegionDecoder()) {
				throw new NotSupportedException();
			}
			mDecoder = BitmapRegionDecoder.newInstance(st, false);
		}
	}

	public static UnifiedBitmapRegionDecoder newInstance(ParcelFileDescriptor mFileDescriptor, boolean custom)
			throws IOException {
		UnifiedBitmapRegionDecoder mImage = null;
		if (custom) {
			// Any non-null DecodeMode selects the custom path in the constructor.
			DecodeMode img = new DecodeMode(1);
			mImage = new UnifiedBitmapRegionDecoder(mFileDescriptor, img);
		} else {
			// Checked here as well as in the constructor, so the non-custom request fails before
			// any construction work.
			if (!FeatureFlags.hasBitmapRegionDecoder()) {
				throw new NotSupportedException();
			}
			mImage = new UnifiedBitmapRegionDecoder(mFileDescriptor, null);
		}
		return mImage;
	}

	public static UnifiedBitmapRegionDecoder newInstance(InputStream mInput, boolean custom)
			throws IOException {
		UnifiedBitmapRegionDecoder mImage = null;
		if (custom) {
			DecodeMode img = new DecodeMode(1);
			mImage = new UnifiedBitmapRegionDecoder(mInput, img);
		} else {
			if (!FeatureFlags.hasBitmapRegionDecoder()) {
				throw new NotSupportedException();
			}
			mImage = new UnifiedBitmapRegionDecoder(mInput, null);
		}
		return mImage;
	}

	public Bitmap decodeRegion(final Rect rect, final BitmapFactory.Options options) {
		lock.lock();
		Bitmap bmp = null;
		try {
			if (isCustom) {
				try {
					// Returns null if the custom decode throws.
					bmp = Commands.decodeRegion(mDecoder, rect, options);
				} catch (Throwable e) {
				}
			} else {
				if (!FeatureFlags.hasBitmapRegionDecoder()) {
					throw new NotSupportedException();
				}
				bmp = ((BitmapRegionDecoder) mDecoder).decodeRegion(rect, options);
			}
		} finally {
			lock.unlock();
		}
		return bmp;
	}

	public int getHeight() {
		lock.lock();
		int height = 0;
		try {
			if (isCustom) {
				try {
					// Yields 0 when the custom call throws.
					height = Commands.getHeight(mDecoder);
				} catch (Throwable e) {
				}
			} else {
				if (!FeatureFlags.hasBitmapRegionDecoder()) {
					throw new NotSupportedException();
				}
				height = ((BitmapRegionDecoder) mDecoder).getHeight();
			}
		} finally {
			lock.unlock();
		}
		return height;
	}

	/**
	 * Callers can hold this across several calls to keep them together; since the lock is
	 * reentrant, the holder can still call the methods here.
	 */
	public ReentrantLock getLock() {
		return lock;
	}

	public int getWidth() {
		lock.lock();
		int width = 0;
		try {
			if (isCustom) {
				try {
					width = Commands.getWidth(mDecoder);
				} catch (Throwable e) {
				}
			} else {
				if (!FeatureFlags.hasBitmapRegionDecoder()) {
					throw new NotSupportedException();
				}
				width = ((BitmapRegionDecoder) mDecoder).getWidth();
			}

		} finally {
			lock.unlock();
		}
		return width;
	}

	public boolean isRecycled() {
		lock.lock();
		boolean res = false;
		try {
			if (isCustom) {
				try {
					// Reports false, not recycled, when the custom call throws.
					res = Commands.isRecycled(mDecoder);
				} catch (Throwable e) {
				}
			} else {
				if (!FeatureFlags.hasBitmapRegionDecoder()) {
					throw new NotSupportedException();
				}
				res = ((BitmapRegionDecoder) mDecoder).isRecycled();
			}
		} finally {
			lock.unlock();
		}
		return res;
	}

	public void recycle() {
		try {
			// The source is closed before the decoder is released.
			ByteUtils2.closeDescriptor(pfd);
			ByteUtils2.closeStream(is);
			if (isCustom) {
				try {
					// Called before waiting for the lock, so it runs even while another thread is
					// decoding under the lock.
					Commands.requestStopDecoding(mDecoder);
				} catch (Throwable e) {
				}
			}
			lock.lock();
			if (isCustom) {
				try {
					Commands.recycle(mDecoder);
				} catch (Throwable e) {
				}
			} else {
				if (!FeatureFlags.hasBitmapRegionDecoder()) {
					throw new NotSupportedException();
				}
				((BitmapRegionDecoder) mDecoder).recycle();
			}
		} catch (Throwable e) {
			// Every Throwable here, including NotSupportedException, is logged instead of being
			// thrown to the caller.
			AppLog.errorTagged("REGION", StringUtils2.describeThrowable(e));
		} finally {
			lock.unlock();
		}
	}
};
