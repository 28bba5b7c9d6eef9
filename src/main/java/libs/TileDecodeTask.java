/*
 * Decodes one image tile off the main thread and hands the bitmap to an ImageZoomView. The
 * constructor runs on the calling thread: it marks the tile visible, picks the bitmap config and
 * maps the tile bounds into source coordinates. doInBackground decodes that region under the
 * decoder's lock. onPostExecute then stores the bitmap and redraws the view, or reports the stored
 * error. View, decoder and tile are held weakly, and if any is gone the task yields nothing.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.lang.Object;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public final class TileDecodeTask extends AsyncTaskBase {

	public final BitmapFactory.Options options;
	public final WeakReference viewRef;
	public final WeakReference decoderRef;
	public final WeakReference tileRef;
	public final Thread callerThread;
	public Throwable error;

	// Maps the tile bounds into the coordinates of the rotated source image
	public static void rotateRect(ImageZoomView view, Rect source, Rect target) {
		// Example at rotation 90 with sourceHeight 100: bounds (10,20,30,40) become (20,70,40,90).
		// A negative rotation leaves target unchanged.
		if (view.rotation >= 270.0F) {
			target.set(view.sourceWidth - source.bottom, source.left, view.sourceWidth - source.top, source.right);
		} else if (view.rotation >= 180.0F) {
			target.set(view.sourceWidth - source.right, view.sourceHeight - source.bottom, view.sourceWidth - source.left, view.sourceHeight - source.top);
		} else if (view.rotation >= 90.0F) {
			target.set(source.top, view.sourceHeight - source.right, source.bottom, view.sourceHeight - source.left);
		} else if (view.rotation >= 0.0F) {
			target.set(source);
		}
	}

	@Override
	public final Object doInBackground(Object[] params) {
		ImageZoomView view = (ImageZoomView) this.viewRef.get();
		RegionDecoder decoder = (RegionDecoder) this.decoderRef.get();
		ImageTile tile = (ImageTile) this.tileRef.get();
		if (decoder != null && tile != null && view != null) {
			ReentrantLock lock = decoder.lock;

			try {
				// lockInterruptibly lets an interrupt abort the wait; the finally block unlocks
				// only if the lock was actually taken.
				lock.lockInterruptibly();
				// A recycled decoder or a tile no longer loaded ends the task with no bitmap and
				// no error.
				if (decoder.isRecycled() || !tile.loaded) {
					tile.visible = false;
					return null;
				}

				Rect region = new Rect();
				if (decoder.isRecycled()) {
					tile.visible = false;
					return null;
				}

				rotateRect(view, tile.bounds, tile.dirtyRect);
				region.set(tile.dirtyRect);
				BitmapFactory.Options options = this.options;
				// tile.index is the sample size, so an index of 4 decodes the region at a quarter
				// of its width and height.
				options.inSampleSize = tile.index;
				Bitmap bitmap = decoder.decode(region, options);
				if (bitmap == null || bitmap.isRecycled()) {
					throw new NullPointerException("No bitmap!");
				}
				// If the calling thread was cancelled, the bitmap is recycled, and the resulting
				// InterruptedException is logged and stored in error like any other failure.
				if (CancelChecks.isCancelled(this.callerThread)) {
					try {
						bitmap.recycle();
					} catch (Throwable e) {
					}

					throw new InterruptedException();
				}

				return bitmap;
			} catch (Throwable failure) {
				AppLog.errorFormat("GalleryView", "Failed to decode tile", StringUtils2.describe(failure));
				this.error = failure;
			} finally {
				if (lock.isHeldByCurrentThread()) {
					lock.unlock();
				}
			}
		} else if (tile != null) {
			tile.visible = false;
		}

		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		ImageZoomView view = (ImageZoomView) this.viewRef.get();
		ImageTile tile = (ImageTile) this.tileRef.get();
		if (view != null && tile != null) {
			if (bitmap != null) {
				tile.bitmap = bitmap;
				tile.visible = false;
				synchronized (view) {
					view.refreshTiles();
					view.refreshLayout();
					view.invalidate();
				}

			} else {
				Throwable error = this.error;
				if (error != null) {
					ImageLoadListener listener = view.imageLoadListener;
					if (listener != null) {
						((ActionBridge) listener).reportError("Tile", error);
					}
				}

			}
		}
	}

	public TileDecodeTask(ImageZoomView view, RegionDecoder decoder, ImageTile tile) {
		this.options = new BitmapFactory.Options();
		this.callerThread = Thread.currentThread();
		this.viewRef = new WeakReference(view);
		this.decoderRef = new WeakReference(decoder);
		this.tileRef = new WeakReference(tile);
		tile.visible = true;
		BitmapFactory.Options options = this.options;
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888; it is used unless the view is
		// high quality or the flag prefers full color.
		if (!view.highQuality && !FeatureFlags.preferFullColor()) {
			config = Bitmap.Config.RGB_565;
		}

		options.inPreferredConfig = config;
		rotateRect(view, tile.bounds, tile.dirtyRect);
	}
}
