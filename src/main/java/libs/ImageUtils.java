/*
 * Decodes images of many formats into bitmaps drawn from one shared pool, reshapes them (scale,
 * rotate, square crop, circle mask, tint) and draws generated file and folder icons. General
 * decoding funnels into decodeWith, which wraps the stream in ThumbnailResult and hands it to the
 * UsbHelper singleton's decodeNative. TIFF, AVIF, JXL, RAW, TGS and animated WebP go through
 * Commands instead, once AddonRegistry.image reports the add-on; TIFF and RAW first copy the
 * stream to a temp file named from a hash of the path. Bitmaps are released to the BitmapPool kept
 * in UsbHelper's second field, and wrap builds BitmapHolder objects over that same pool, so
 * ownership passes through releaseBitmap and wrap. startLoad and cancelLoad track the running
 * ThumbnailLoadTask for a callback through a weak reference stored in the callback itself, while
 * sharedMatrix, scaleMatrix, bitmapPaint and failedTiffs are static state shared by all calls.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaMetadataRetriever;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.libs.image.Commands;
import com.fenbemex.providers.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Bitmap manipulation, cropping, scaling, rotation, and composition.
 */
public abstract class ImageUtils {
	/**
	 * White with its alpha lowered to 230 out of 255.
	 */
	public static final int alphaLimit = ColorUtils.withAlpha(Color.WHITE, 230);
	/**
	 * Decode mode passed by decodeStream, loadThumbnail and loadEmbedded; decodeWith still
	 * replaces it with DecodeMode.FULL when no target size is given.
	 */
	public static final DecodeMode defaultDecodeMode = DecodeMode.DEFAULT;

	/**
	 * Fills the canvas behind the copy made by makeCopy; at alpha 25 it is a faint tint that only
	 * shows through transparent source pixels.
	 */
	public static final int shadowColor = ColorUtils.withAlpha(Color.parseColor("#070F12"), 25);
	/**
	 * Reused by every makeCopy call; setScale resets it first, so no earlier translation carries
	 * over.
	 */
	public static final Matrix scaleMatrix = new Matrix();
	/**
	 * Flag value 6 combines Paint's bitmap-filtering and dithering flags; makeCopy draws through
	 * it.
	 */
	public static final Paint bitmapPaint = new Paint(6);

	/**
	 * Created lazily by computeFitMatrix when its caller passes no matrix, then reset and reused
	 * on each such call, so a matrix returned for a null argument is overwritten by the next null
	 * call.
	 */
	public static Matrix sharedMatrix;
	/**
	 * Paths whose TIFF copy or decode failed; decodeTiff returns null for them at once instead of
	 * trying again. The synchronized wrapper keeps concurrent add and contains calls consistent.
	 */
	public static final Set failedTiffs = Collections.synchronizedSet(new HashSet<>());
	/**
	 * Options object handed to the Commands decoders for JXL, TGS and animated WebP.
	 */
	public static final DecodeOptions decodeOptions = new DecodeOptions((byte) 1);

	/**
	 * Scales width and height by one factor so the shorter side is no longer than the larger of
	 * the two bounds; it never enlarges. Example: 4000x3000 with bounds 800x600 gives limit 800,
	 * factor 800/3000 ≈ 0.2667 and 1067x800, wider than 800 because only the short side is
	 * bounded. A bound of zero or less, or a short side already within the limit, returns the
	 * input size unchanged.
	 */
	public static Point fitSize(int width, int height, int maxWidth, int maxHeight) {
		double d = 1.0;
		int limit = Math.max(maxWidth, maxHeight);
		if (limit > 0) {
			int shortSide = Math.min(width, height);
			if (shortSide > limit) {
				d = (double)limit / (double)shortSide;
			}
		}
		if (d > 1.0) {
			return new Point();
		}
		// Rounding up keeps every positive side at one pixel or more even for strong reductions.
		return new Point((int)Math.ceil((double)width * d), (int)Math.ceil(d * (double)height));
	}

	/**
	 * Resumes the shared loader, then starts a ThumbnailLoadTask for the callback unless an equal
	 * one is already running for it. A task found in chunk.second for a different request, or one
	 * already cancelled, is cancelled and replaced.
	 */
	public static void startLoad(DataSource source, ImageLoadCallback chunk) {
		ImageLoadCallback currentChunk;
		ThumbnailLoadTask oldTask;
		ThumbnailLoadTask loadTask;
		LoaderState loaderState = (LoaderState)(UsbHelper.getInstance().loaderState);
		// The paused flag is cleared before notifyAll so any thread woken from waiting on the lock
		// sees the loader as running.
		loaderState.paused = false;
		synchronized (loaderState.lock) {
			loaderState.lock.notifyAll();
		}
		LoaderState loaderState2 = (LoaderState)(UsbHelper.getInstance().loaderState);
		// chunk.second holds a MultiTypeHolder whose weak reference points at the last task
		// started for this callback; it is null before the first load.
		MultiTypeHolder multiTypeHolder = (MultiTypeHolder) chunk.second;
		oldTask = null;
		if (multiTypeHolder != null) {
			WeakReference weakReference = (WeakReference) multiTypeHolder.reference;
			oldTask = (ThumbnailLoadTask)weakReference.get();
		}
		// Returning here keeps a running load for the same request from being restarted when an
		// equal callback is passed again.
		if (oldTask != null && (currentChunk = oldTask.holder) != null && currentChunk.equals(chunk) && !oldTask.cancelled.get()) {
			return;
		}
		if (oldTask != null) {
			// Both the flag and the future are cancelled, so the old task stops whether it polls
			// the flag or responds to interruption.
			oldTask.cancelled.set(true);
			oldTask.future.cancel(true);
		}
		loadTask = new ThumbnailLoadTask(loaderState2, source, chunk);
		// Storing the new task in the callback lets a later startLoad or cancelLoad find it; the
		// weak reference does not keep a finished task alive.
		chunk.second = new MultiTypeHolder(loadTask);
		BufferHelper.execute(loadTask, new Void[0]);
	}

	/**
	 * Guesses transparency from five sampled pixels, the four corners and the centre, instead of
	 * scanning every pixel, so a transparent area elsewhere goes unseen. Example: a 100x80 bitmap
	 * is read at (0,0), (99,0), (0,79), (99,79) and (50,40).
	 */
	public static boolean hasTransparentPixels(Bitmap bitmap) {
		// A bitmap without an alpha channel cannot hold transparent pixels, so no sampling is
		// done.
		if (bitmap == null || bitmap.isRecycled() || !bitmap.hasAlpha()) {
			return false;
		}
		// Pixels of a hardware bitmap cannot be read with getPixel, so such a bitmap is reported
		// as transparent whenever it declares alpha.
		if (FeatureFlags.isApi26() && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
			return true;
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			try {
				int origin = bitmap.getPixel(0, 0);
				int rightX = width - 1;
				int pixelTR = bitmap.getPixel(rightX, 0);
				int bottomY = height - 1;
				int pixelBL = bitmap.getPixel(0, bottomY);
				int pixelBR = bitmap.getPixel(rightX, bottomY);
				int pixelMid = bitmap.getPixel(width / 2, height / 2);
				int[] pixels = new int[] { origin, pixelTR, pixelBL, pixelBR, pixelMid };
				for (int i = 0; i < pixels.length; i++) {
					int pixel = pixels[i];
					// alpha = top 8 bits. If alpha != 255, transparent pixel found.
					if ((pixel >>> 24) != 255) return true;
				}
				return false;
			} catch (Throwable throwable) {
				return false;
			}
		}
	}

	/**
	 * Loads the drawable for the source and converts it through drawableToBitmap, so a
	 * BitmapDrawable's own bitmap is scaled without being released.
	 */
	public static Bitmap fromSubtitle(SubtitleSource source, int width, int height) {
		return drawableToBitmap(ByteArrays.loadDrawable(AppContext.context, source), width, height);
	}

	/**
	 * Same fit as computeFitMatrix, using the rectangle's position and size as the view area.
	 */
	public static Matrix computeMatrix(Matrix matrix, int bitmapWidth, int bitmapHeight, Rect rect, int scaleToken) {
		return computeFitMatrix(matrix, bitmapWidth, bitmapHeight, (float)rect.left, (float)rect.top, (float)rect.width(), (float)rect.height(), scaleToken);
	}

	/**
	 * Shorthand for decodeWith with no flags, no progress callback and the default decode mode.
	 */
	public static BitmapHolder decodeStream(DecodeRequest request, InputStream stream, long expectedLength, int targetWidth, int targetHeight, int sampleSize) {
		return decodeWith(request, stream, expectedLength, (Integer)null, targetWidth, targetHeight, defaultDecodeMode, sampleSize, (DecodeCallback)null);
	}

	/**
	 * Scale bitmap to fit within target dimensions.
	 *
	 * @param bitmap       Source bitmap
	 * @param targetWidth  Target width
	 * @param targetHeight Target height
	 * @param recycle      Recycle source after creating result
	 * @return Scaled bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight, boolean recycle) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		// Fit within bounds (never upscale)
		Point fitted = fitSize(bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight);
		// fitSize only shrinks; when both bounds are zero or less it returns the current size,
		// which the no-op check below then catches.
		targetWidth = fitted.x;
		targetHeight = fitted.y;

		// Skip no-op scale
		if (targetWidth == 0 || targetHeight == 0 || (targetWidth == bitmap.getWidth() && targetHeight == bitmap.getHeight())) {
			return bitmap;
		}

		Bitmap result = null;

		try {
			Matrix matrix = new Matrix();

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width != targetWidth || height != targetHeight) {
				// Separate x and y factors: fitSize rounds each side up, so they can differ
				// slightly, e.g. 1067/4000 and 800/3000.
				matrix.setScale((float) targetWidth / width, (float) targetHeight / height);
			}

			// filter false gives nearest-neighbour sampling, faster but coarser than filtered
			// scaling.
			result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
			// The source is released only after the scaled copy exists, so a failure never leaves
			// the caller with no bitmap.
			if (recycle) {
				releaseBitmap(bitmap);
			}
			return result;
		} catch (Throwable ignore) {
		}

		// On any failure the source is returned unscaled, even when recycle was requested.
		releaseBitmap(result);
		return bitmap;
	}

	/**
	 * Decodes one file entry into a holder, choosing a route by entry type. RAW files go to the
	 * image add-on when present, reading the file directly when possible and otherwise a temp copy
	 * of the stream. Without the add-on, RAW files take the EXIF orientation and try the media
	 * thumbnail; when that gives nothing, and for all other files, ExifParser decodes the bitmap,
	 * which is then scaled and, for RAW, rotated.
	 */
	public static BitmapHolder decodeImage(PooledInputStream stream, FileInfo fileInfo, int targetW, int targetH) {
		InputStream input = stream;
		// The stream is closed even when no entry is given, so callers never close it after this
		// call.
		if (fileInfo == null) {
			IoUtils.closeStream(stream);
			return null;
		}

		try {
			// RAW handling
			if (AddonRegistry.image.isAvailable(null) && fileInfo.isRawImage()) {
				File rawFile = new File(fileInfo.path);
				if (!rawFile.exists() || !rawFile.canRead()) {
					// A missing or unreadable path falls back to a temp copy named from a hash of
					// the path plus the entry's extension; an existing copy is reused without
					// copying again.
					rawFile = new File(ShareUtils.getTempDir(), "raw-" + StringUtils2.hashString(fileInfo.path) + "." + fileInfo.extension);
					if (!rawFile.exists()) {
						// 262144 bytes, 256 KiB, is the copy buffer size.
						StreamUtils.copy(stream, SdStorage.openOutput(rawFile, false), 262144);
					}
				}

				IoUtils.closeStream(stream);

				new ArchiveLoader((byte) 0);
				String rawPath = rawFile.getPath();
				Bitmap raw;
				try {
					raw = Commands.getBitmap(rawPath, targetW, targetH, true, true);
				} catch (Throwable e) {
					// Other throwables become IOException so they reach the outer catch as one
					// type and are logged there.
					if (e instanceof IOException) {
						throw (IOException) e;
					}
					throw new IOException(e.getMessage());
				}
				// scaleBitmap shrinks the add-on's result to the requested bounds and releases the
				// unscaled bitmap.
				return wrap(raw != null ? scaleBitmap(raw, targetW, targetH, true) : raw);
			}

			// EXIF orientation detection
			Integer orientation = null;
			// Reached for RAW files only when the image add-on is missing, because RAW files with
			// the add-on return above.
			if (fileInfo.isRawImage()) {
				try {
					// readJpegOrientation consumes the stream; a negative value means no
					// orientation was found.
					int orient = UsbHelper.getInstance().readJpegOrientation(stream);
					if (orient >= 0) orientation = orient;
				} catch (Throwable ignore) {
				}
				IoUtils.closeStream(stream);
				// Clearing input makes the later path open a fresh stream from offset 0 and keeps
				// the finally block from closing the same stream twice.
				input = null;

				// Thumbnail handling
				boolean hasDigitalWatermarks = fileInfo.hasThumbnail && FeatureFlags.supportsMediaThumbnails();
				if (hasDigitalWatermarks) {
					Bitmap thumb = MediaHelper.getThumbnail(fileInfo, targetW, targetH);

					if (thumb != null) {
						thumb = scaleBitmap(thumb, targetW, targetH, true);

						if (orientation != null) {
							try {
								if (orientation > 0) {
									int degrees;
									// Pairs of EXIF orientation values share one angle: 3 and 4
									// give 180, 5 and 6 give 90, 7 and 8 give 270, anything else
									// 0, which rotate returns unchanged. Only rotation is applied.
									switch (orientation) {
										case 3:
										case 4:
											degrees = 180;
											break;
										case 5:
										case 6:
											degrees = 90;
											break;
										case 7:
										case 8:
											degrees = 270;
											break;
										default:
											degrees = 0;
											break;
									}
									// rotate releases the unrotated thumbnail to the pool.
									thumb = rotate(degrees, thumb);
								}
							} catch (Throwable ignore) {
							}
						}

						return wrap(thumb);
					}
				}
			}

			// EXIF bitmap extraction
			if (input == null) {
				input = fileInfo.openStream(0L);
			}
			// For entries other than RAW, input is still the caller's stream; for RAW it is a
			// fresh stream from offset 0.
			Bitmap bitmap = new ExifParser(input).decodeBitmap();
			if (bitmap == null) {
				return null;
			}
			bitmap = scaleBitmap(bitmap, targetW, targetH, true);
			if (orientation != null && orientation > 0) {
				int degrees;
				switch (orientation) {
					case 3:
					case 4:
						degrees = 180;
						break;
					case 5:
					case 6:
						degrees = 90;
						break;
					case 7:
					case 8:
						degrees = 270;
						break;
					default:
						degrees = 0;
						break;
				}
				bitmap = rotate(degrees, bitmap);
			}

			return wrap(bitmap);

		} catch (Throwable e) {
			// Every failure in this method, RAW or not, is logged under the RAW label and gives
			// null.
			AppLog.errorFormat("ImageUtils", "RAW", StringUtils2.stackTraceOf(e));
		} finally {
			// Closes whichever stream is current; on the RAW paths it is already closed or null.
			IoUtils.closeStream(input);
		}

		return null;
	}

	/**
	 * Read orientation from JPEG EXIF without consuming the stream.
	 */
	public static int readOrientation(InputStream inputStream, long sourceSize) {
		int orientation;
		int bufferLimit = (int) (sourceSize > 0L ? Math.min(5242880L, sourceSize) : 5242880L);

		try {
			// The mark must come before the read so reset can rewind; if reset fails, the failure
			// is ignored and the stream stays where the reader left it.
			inputStream.mark(bufferLimit);
			orientation = UsbHelper.getInstance().readJpegOrientation(inputStream);
		} catch (Throwable ignore) {
			orientation = -1;
		}
		if (inputStream != null) {
			try {
				inputStream.reset();
			} catch (IOException ignore) {
			}
		}

		// The slower parser runs only when the fast reader gave -1 or threw.
		if (orientation == -1) {
			try {
				inputStream.mark(bufferLimit);
				ExifParser parser = new ExifParser(inputStream);
				ExifTag tag = parser.findTag("Orientation");
				if (tag != null) {
					try {
						orientation = tag.readInt(parser.data);
					} catch (NumberFormatException e) {
						orientation = 0;
					}
				} else {
					orientation = 0;
				}
			} catch (Throwable ignore) {
				// A null stream means nothing was read, so -1 is returned directly; otherwise the
				// stream is still rewound below.
				if (inputStream == null) {
					return orientation;
				}
			}
			try {
				inputStream.reset();
			} catch (IOException ignore) {
			}
		}

		return orientation;
	}

	/**
	 * Renders an SVG stream to a Picture at the specified pixel size.
	 *
	 * @param inputStream input stream of the SVG
	 * @param width       target width in pixels
	 * @param height      target height in pixels
	 * @return rendered Picture, or null on failure
	 */
	public static Picture renderSvg(InputStream inputStream, int width, int height) {
		try {
			TypedDispatcher svg = TypedDispatcher.parseSvgStream(inputStream);
			Meta document = (Meta) svg.target;
			RenderOptions options = new RenderOptions((byte) 23);
			// Override document dimensions to match requested size
			SvgElement root = (SvgElement) document.rootElement;
			// A document without a root element fails here with IllegalArgumentException, which
			// the catch turns into a logged null.
			if (root == null) {
				throw new IllegalArgumentException("SVG document is empty");
			}
			root.width = new Length((float) width);
			SvgElement root2 = (SvgElement) document.rootElement;
			if (root2 == null) {
				throw new IllegalArgumentException("SVG document is empty");
			}
			root2.height = new Length((float) height);
			Picture picture = svg.render(options);

			return picture;
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "SVG", StringUtils2.formatThrowable(e));
			return null;
		} finally {
			// The stream is closed on success and failure, so callers must not read it afterwards.
			IoUtils.closeStream(inputStream);
		}
	}

	/**
	 * Tries the source's remote thumbnail first when the entry is not RAW and has a thumbnail URL,
	 * decoding it with sample size 0 when urlHintEnabled is set and 1 when not. A thrown failure,
	 * a RAW entry or an empty URL falls back to loadEmbedded with no tagger. A decode that returns
	 * null without throwing comes back as null with no fallback.
	 */
	public static BitmapHolder loadThumbnail(FileInfo fileInfo, int targetWidth, int targetHeight, boolean urlHintEnabled) {
		if (fileInfo == null) return null;

		try {
			if (!(fileInfo.isRawImage() || StringUtils2.isEmpty(fileInfo.thumbnailUrl))) {
				BitmapHolder cacheResult;
				InputStream thumbStream = null;
				try {
					thumbStream = fileInfo.getSource().fetchThumbnail(targetWidth, targetHeight, fileInfo.thumbnailUrl);

					DecodeRequest request = new DecodeRequest();
					boolean fast = !urlHintEnabled;

					cacheResult = decodeWith(request, thumbStream, -1L, (Integer) null, targetWidth, targetHeight, defaultDecodeMode, fast ? 1 : 0, (DecodeCallback) null);
				} finally {
					IoUtils.closeStream(thumbStream);
				}
				return cacheResult;
			}
		} catch (Throwable ignore) {
		}

		return loadEmbedded(null, fileInfo, targetWidth, targetHeight);
	}

	/**
	 * On API 19 and later the allocation size is used, which for a reused pooled bitmap can exceed
	 * what its current size needs; otherwise, or when that call fails, height times row bytes.
	 * Example: a 100x50 ARGB_8888 bitmap has 400 row bytes, so the fallback gives 20000. Null or
	 * recycled counts as 0.
	 */
	public static int byteSize(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return 0;
		} else if (FeatureFlags.isApi19()) {
			try {
				return bitmap.getAllocationByteCount();
			} catch (Throwable ignore) { /* fall through */ }
		}
		return bitmap.getHeight() * bitmap.getRowBytes();
	}

	/**
	 * Apply color tint to a bitmap.
	 *
	 * @param colorValue Tint color
	 * @param bitmap     Source bitmap
	 * @return Tinted bitmap, or null if drawing fails
	 */
	public static Bitmap tint(int colorValue, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) return null;
		Paint bitmapPaint;
		try {
			bitmapPaint = new Paint();
			// SRC_IN keeps each source pixel's alpha and replaces its colour with the tint, so the
			// shape keeps its edges and transparency.
			PorterDuffColorFilter filter = new PorterDuffColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
			bitmapPaint.setColorFilter(filter);
			bitmapPaint.setFilterBitmap(true);
		} catch (Throwable e) {
			AppLog.errorTagged("ImageUtils", StringUtils2.stackTraceOf(e));
			// If the paint cannot be set up, the source is returned untouched and not released.
			return bitmap;
		}
		Bitmap tinted;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// createBitmapSafe may wait and retry on low memory before giving an empty ARGB_8888
			// bitmap of the same size.
			tinted = createBitmapSafe(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(tinted);
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		} catch (Throwable e) {
			releaseBitmap(bitmap);
			AppLog.errorTagged("ImageUtils", StringUtils2.stackTraceOf(e));
			return null;
		}
		// The source goes back to the pool after a failed draw and after success alike, so callers
		// must not use it after this call.
		releaseBitmap(bitmap);
		return tinted;
	}

	/**
	 * Wrap bitmap in a reference-counted holder.
	 *
	 * @param bitmap Bitmap to wrap
	 * @return BitmapHolder wrapper, or null
	 */
	public static BitmapHolder wrap(Bitmap bitmap) {
		// Each holder wraps a one-element array and refers to the shared pool from UsbHelper; a
		// null or recycled bitmap gives null rather than an empty holder.
		UsbHelper usb = UsbHelper.getInstance();
		return (bitmap == null || bitmap.isRecycled()) ? null : new BitmapHolder(new Bitmap[]{bitmap}, (BitmapPool) usb.second);
	}

	public static Bitmap createEmptyBitmap() {
		// A 1x1 RGB_565 bitmap, the smallest allocation, which isEmptyBitmap reports as empty.
		return createBitmapSafe(1, 1, Bitmap.Config.RGB_565);
	}

	/**
	 * Builds a uniform scale plus centring offset that maps a bitmap into a view rectangle.
	 * scaleToken 1 fills the view and lets the longer side overflow, as a centre crop; any other
	 * value fits the whole bitmap inside with empty bands. Example: a 200x100 bitmap in a 100x100
	 * view with token 1 gives scale 1.0 and x offset -49; another token gives scale 0.5 and y
	 * offset 25.
	 */
	public static Matrix computeFitMatrix(Matrix matrix, int bitmapWidth, int bitmapHeight, float viewLeft, float viewTop, float viewWidth, float viewHeight, int scaleToken) {

		if (matrix == null) {
			matrix = sharedMatrix;
			if (matrix == null) {
				matrix = new Matrix(FeatureFlags.useIdentityMatrix() ? Matrix.IDENTITY_MATRIX : null);
				sharedMatrix = matrix;
			}
		}

		// reset clears any transform the caller's or the shared matrix already held.
		matrix.reset();

		float scale;
		float translateX = 0f;
		float translateY = 0f;

		// Compares aspect ratios by cross-multiplying in float, avoiding division;
		// bitmapWidth*viewHeight greater than bitmapHeight*viewWidth means the bitmap is
		// relatively wider than the view.
		if (scaleToken == 1 ? (bitmapWidth * viewHeight > bitmapHeight * viewWidth) : (bitmapHeight * viewWidth > bitmapWidth * viewHeight)) {
			// Fit height, centre horizontally
			scale = viewHeight / (float) bitmapHeight;
			translateX = (viewWidth - (float) bitmapWidth * scale) * 0.5f;
		} else {
			// Fit width, centre vertically
			scale = viewWidth / (float) bitmapWidth;
			translateY = (viewHeight - (float) bitmapHeight * scale) * 0.5f;
		}

		matrix.setScale(scale, scale);
		// Offset by rounded integer positions to avoid half-pixel blurring
		int scaledX = (int) (translateX + 0.5f);
		// Adding 0.5 then casting to int truncates toward zero, so positive offsets round to
		// nearest while a negative offset of -50 becomes -49.
		int scaledY = (int) (translateY + 0.5f);
		// The view origin is added after rounding, so a fractional origin is kept exactly.
		matrix.postTranslate((float) (scaledX) + viewLeft, (float) (scaledY) + viewTop);

		return matrix;
	}

	/**
	 * Create a rotated copy of the source bitmap.
	 * <p>
	 * The original bitmap is recycled after rotation.
	 *
	 * @param degrees      Rotation angle; values of 0 or less return the source unchanged
	 * @param bitmap       Source bitmap
	 * @return Rotated bitmap
	 */
	public static Bitmap rotate(int degrees, Bitmap bitmap) {
		if (degrees <= 0) return bitmap;
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// filter true smooths edges; the output is sized to the bounds of the rotated image,
			// so 90 and 270 degrees swap width and height.
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return rotated;
		} finally {
			// The source is released even when createBitmap throws, and that throwable still
			// reaches the caller.
			releaseBitmap(bitmap);
		}
	}

	/**
	 * Render Spanned text into a bitmap via an off-screen TextView.
	 *
	 * @param spanned       Styled text to render
	 * @param width         Target width
	 * @param height        Target height
	 * @param textSize      Text size in pixels
	 * @param colorValue    Background color
	 * @return Bitmap containing rendered text
	 */
	public static Bitmap renderText(Spanned spanned, int width, int height, int textSize, int colorValue) {
		TextView textView = new TextView(AppContext.context);
		int padding = ScreenUtil.padding5;

		// Text past 50 lines is cut.
		textView.setMaxLines(50);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(colorValue);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setText(spanned);

		// The drawing cache must be enabled before buildDrawingCache can fill it.
		textView.setDrawingCacheEnabled(true);
		textView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		// setWidth and setHeight pin the TextView to exactly these pixel sizes, so the unspecified
		// measure specs below still give width by height.
		textView.setWidth(width);
		textView.setHeight(height);
		textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
		textView.buildDrawingCache(true);

		// The returned bitmap is the drawing cache of this temporary TextView, not a bitmap taken
		// from the pool.
		return textView.getDrawingCache();
	}

	/**
	 * Read image bounds and MIME type without allocating pixel data.
	 *
	 * @param request Decode request describing the format
	 * @param stream  Source stream
	 * @return Object array: [width, height, mimeType], or null on failure
	 */
	public static Object[] readBounds(DecodeRequest request, InputStream stream) {
		Object[] result = null;
		try {
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			// A 5 MiB mark lets the AVIF fallback below rewind after the add-on decoder has read.
			stream.mark(5242880);

			if (request.isTiff) {
				// In bounds-only mode a null TIFF result is not recorded in failedTiffs; only
				// exceptions are.
				decodeTiff(stream, request.tiffPath, boundsOptions, 0, false);
			} else if (request.isJxl) {
				decodeJxl(stream, boundsOptions, null);
			} else if (request.isAvif) {
				decodeAvif(stream, boundsOptions, 0, false);
				// An AVIF probe that leaves width at zero or less is retried as an ordinary image.
				if (boundsOptions.inJustDecodeBounds && boundsOptions.outWidth <= 0) {
					stream.reset();
					stream.mark(5242880);
					// Clearing isAvif changes the caller's request, so later decoding with the
					// same request no longer treats it as AVIF.
					request.isAvif = false;
					BitmapFactory.decodeStream(stream, null, boundsOptions);
				}
			} else {
				BitmapFactory.decodeStream(stream, null, boundsOptions);
			}
			// BitmapFactory leaves width and height at -1 for an unreadable image, and those
			// values are still returned in the array.
			result = new Object[]{boundsOptions.outWidth, boundsOptions.outHeight, boundsOptions.outMimeType};
		} catch (Throwable ignore) {
		} finally {
			IoUtils.closeStream(stream);
		}

		return result;
	}

	/**
	 * Recycled bitmaps and 1x1 placeholders such as createEmptyBitmap's count as empty; a null
	 * argument throws.
	 */
	public static boolean isEmptyBitmap(Bitmap bitmap) {
		return bitmap.isRecycled() || bitmap.getWidth() == 1 && bitmap.getHeight() == 1;
	}

	/**
	 * Convert Drawable to scaled Bitmap.
	 *
	 * @param drawable     Source Drawable
	 * @param targetWidth  Target width
	 * @param targetHeight Target height
	 * @return Scaled Bitmap, or null
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int targetWidth, int targetHeight) {
		if (drawable == null) return null;

		Bitmap bitmap = null;

		try {
			if (drawable instanceof BitmapDrawable) {
				// A BitmapDrawable's bitmap belongs to the drawable, so it is scaled without being
				// released; when no scaling is needed the same bitmap comes back.
				return scaleBitmap(((BitmapDrawable) drawable).getBitmap(), targetWidth, targetHeight, false);
			}
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();

			// Drawables without an intrinsic size, such as a ColorDrawable reporting -1, give null
			// here; renderDrawable falls back to the target size instead.
			if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
				return null;
			}

			bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);

			// The intermediate rendering is released once the scaled copy exists.
			return scaleBitmap(bitmap, targetWidth, targetHeight, true);
		} catch (Throwable e) {
			AppLog.errorTagged("ImageUtils", StringUtils2.stackTraceOf(e));
		}

		// After a failure, whatever bitmap was made before it is returned, which may be null or
		// unscaled.
		return bitmap;
	}

	/**
	 * Gets embedded cover art as bytes and decodes it with sample size 1. With the tagger add-on,
	 * the art comes from the tagger passed in or, on mid-range devices, from one created for
	 * remote or cloud paths. Without it, only API 26 and later or RAW entries continue, reading
	 * MediaMetadataRetriever's embedded picture through a file descriptor. Any failure gives null.
	 */
	public static BitmapHolder loadEmbedded(Object tagger, FileInfo fileInfo, int targetW, int targetH) {
		try {
			if (AddonRegistry.tagger.isAvailable(null)) {
				TagHelper tagHelper = new TagHelper(null);
				TagEditorView library = (TagEditorView) tagHelper.tagEditor;
				// A missing tag editor gives null without trying the retriever path.
				if (library == null) {
					return null;
				}
				if (tagger == null && FeatureFlags.isMidRange() && StorageRegistry.isRemoteOrCloud(fileInfo.path)) {
					tagger = tagHelper.createTagger(fileInfo, false);
				}

				byte[] imageData = null;

				if (tagger != null) {
					// Resolve the artwork from whichever tagger type was passed
					Object imageTag;
					// TagHelper tag objects are unwrapped through the add-on; anything else is
					// cast to ImageTag and used only when it has artwork.
					if (TagHelper.isTagObject(tagger)) {
						imageTag = com.fenbemex.addons.Tagger.unwrap(tagger);
					} else {
						ImageTag tag = (ImageTag) tagger;
						imageTag = tag.hasArtwork() ? tag.artwork : null;
					}

					// Resolve raw bytes from the artwork
					if (imageTag != null) {
						if (!TagHelper.isTagObject(tagger)) {
							imageData = ((ByteSource) imageTag).getBytes();
						} else {
							Object[] reflectionData = com.fenbemex.addons.Tagger.getArtwork(imageTag);
							// The add-on returns an array whose second element holds the image
							// bytes; a null array means no artwork.
							imageData = reflectionData != null ? (byte[]) reflectionData[1] : null;
						}
					}
				}

				return imageData != null ? decodeWith(new DecodeRequest(), new ByteArrayStream(imageData), imageData.length, (Integer) null, targetW, targetH, defaultDecodeMode, 1, (DecodeCallback) null) : null;
			}
			// Here the tagger add-on is absent; below API 26 only RAW entries continue.
			if (!FeatureFlags.isApi26() && !fileInfo.isRawImage()) {
				return null;
			}
		} catch (Throwable ignore) {
			return null;
		}

		MediaMetadataRetriever retriever = null;
		ParcelFileDescriptor descriptor = null;
		try {
			retriever = new MediaMetadataRetriever();
			CancellationSignal cancelSignal = new CancellationSignal();
			descriptor = FileProvider.openDescriptor(fileInfo, "r", null, cancelSignal);
			// A CancelTask holding the signal is posted to the main handler to run after 10
			// seconds; the same signal was passed to openDescriptor.
			AppContext.getMainHandler().postDelayed(new CancelTask(cancelSignal, (byte) 29), 10000L);
			// Offset 0 and the entry's size make the retriever read the whole file.
			retriever.setDataSource(descriptor.getFileDescriptor(), 0L, fileInfo.size);
			byte[] imageData = retriever.getEmbeddedPicture();
			// The descriptor is closed as soon as the bytes are in memory, before decoding; the
			// finally block closes it again along with the retriever.
			IoUtils.closeDescriptor(descriptor);
			return imageData != null ? decodeWith(new DecodeRequest(), new ByteArrayStream(imageData), imageData.length, (Integer) null, targetW, targetH, defaultDecodeMode, 1, (DecodeCallback) null) : null;
		} catch (Throwable throwable) {
		} finally {
			IoUtils.closeDescriptor(descriptor);
			IoUtils.closeAutoCloseable(retriever);
		}

		return null;
	}

	/**
	 * Extract a cached large-icon thumbnail file.
	 *
	 * @param fileInfo Source file
	 * @return Cached thumbnail file, or null
	 */
	public static File getLargeIconFile(FileInfo fileInfo) {
		if (fileInfo == null) return null;

		File result;
		Bitmap bitmap;
		OptionValues options;
		try {
			BitmapHolder thumbnail = null;
			String cacheKey = fileInfo.getCacheKey() + ".large";

			// The disk cache is read and written only when caching is enabled and the source does
			// not report itself cacheable.
			boolean useDiskL2 = AppImpl.preferences.isCacheEnabled() && !fileInfo.getSource().isCacheable(null);

			if (useDiskL2) {
				// Check the disk cache first for previously cached large icons
				result = UsbHelper.getInstance().getFile(cacheKey);
				if (result != null) return result;
			} else {
				result = null;
			}

			// Audio gets a screen-wide icon, everything else twice the thumbnail size
			int iconSize = fileInfo.blockSize == 32768L ? ScreenUtil.getSmallestScreenSize().x : ScreenUtil.thumbSize * 2;

			// Remote or cloud entries try their embedded art first, at icon size.
			if (StorageRegistry.isRemoteOrCloud(fileInfo.path)) {
				thumbnail = loadEmbedded(null, fileInfo, iconSize, iconSize);
			}

			if (thumbnail == null) {
				if (fileInfo.blockSize == 32768L) {
					// The key switches to one shared name, so every audio entry without art shares
					// one cached file, returned even when caching is off.
					cacheKey = "bgmusic.large";

					result = UsbHelper.getInstance().getFile("bgmusic.large");
					if (result != null) {
						return result;
					}

					// decodeSvgBitmap makes a square of at least thumbSize, so the note usually
					// matches the icon size.
					Bitmap note = decodeSvgBitmap(SkinManager.openAsset("data/svg/file_icon_audio.svg", false), iconSize, iconSize);
					int bgColor = SkinManager.getColorValue("BG_COLOR_PLAYER", "#ffa92d");

					// Compose audio icon: background color + centered music note
					Bitmap icon = null;

					try {
						icon = obtainBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(icon);
						canvas.drawColor(bgColor);

						if (note != null) {
							Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
							bitmapPaint.setAlpha(120);
							// Centres the note; when it is as large as the icon both offsets are
							// 0, and a note larger than the icon gets negative offsets.
							float cx = (iconSize - note.getWidth()) / 2.0f;
							float cy = (iconSize - note.getHeight()) / 2.0f;
							canvas.drawBitmap(note, cx, cy, bitmapPaint);
							releaseBitmap(note);
							// Clearing note after release keeps the catch below from handing out a
							// released bitmap.
							note = null;
						}

						ViewUtils.prepareBitmap(icon, false);

					} catch (Throwable e) {
						if (icon != null) {
							releaseBitmap(icon);
						}
						// On failure the bare note, or null, stands in for the composed icon.
						icon = note;
					}

					thumbnail = wrap(icon);
				} else {
					thumbnail = PipeHelper.createThumbnail(fileInfo, iconSize, iconSize, false, false);
					// centerCropNode crops to a square and keeps the same holder when the
					// thumbnail is already square.
					thumbnail = centerCropNode(thumbnail);
				}
			}

			if (thumbnail == null) {
				return result;
			}

			if (AppImpl.preferences.isCacheEnabled() && !fileInfo.getSource().isCacheable(null)) {
				// The cached copy is saved under cacheKey and then looked up again, so the File
				// returned is the cache's own.
				UsbHelper.getInstance().saveThumbnail(cacheKey, thumbnail.bitmap, null);
				return UsbHelper.getInstance().getFile(cacheKey);
			}

			// Otherwise the bitmap is written to a temp file with default options; a write failure
			// is ignored and the File is still returned, possibly empty or absent.
			result = new File(ShareUtils.getTempDir(), cacheKey);
			bitmap = thumbnail.bitmap;
			options = new OptionValues();
		} catch (Throwable ignore) {
			return null;
		}

		try {
			CharStringBase.writeBitmap(bitmap, new FileOutputStream(result), options);
		} catch (Throwable ignore) {
		}
		return result;
	}

	/**
	 * Obtain a reusable Bitmap from the shared pool.
	 */
	public static Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
		BitmapPool pool = (BitmapPool) UsbHelper.getInstance().second;
		return pool.obtain(width, height, config);
	}

	public static int sampleSize(FileInfo fileInfo) {
		// The limit is in KiB by device tier. Example: a 60 KiB file (61440 bytes) on a mid-range
		// device exceeds 50 * 1024 = 51200 and gives 1 when the preference is on; on a high-end
		// device the same file gives 0.
		int limit = FeatureFlags.isHighEnd() ? 100 : (FeatureFlags.isMidRange() ? 50 : 20);

		// Large files are sampled when the check is enabled, except 9-patch images
		if (fileInfo.size > limit * 1024L && AppImpl.preferences.isLargeImageCheckEnabled() && !fileInfo.getFileName().endsWith(".9.png")) {
			return 1;
		}
		return 0;
	}

	/**
	 * Render Drawable to a new bitmap, using fallback dimensions.
	 *
	 * @param drawable     Source Drawable
	 * @param targetWidth  Fallback width
	 * @param targetHeight Fallback height
	 * @return Rendered Bitmap, or null
	 */
	public static Bitmap renderDrawable(Drawable drawable, int targetWidth, int targetHeight) {
		if (drawable == null) return null;
		Bitmap bitmap = null;
		try {
			if (drawable instanceof BitmapDrawable) {
				// The drawable's own bitmap is returned unscaled and stays owned by the drawable.
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				return bitmap;
			}

			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();

			if (intrinsicWidth > 0 && intrinsicHeight > 0) {
				bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
			} else if (targetWidth > 0 && targetHeight > 0) {
				bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
			} else {
				return null;
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);

		} catch (Throwable e) {
			AppLog.errorTagged("ImageUtils", StringUtils2.stackTraceOf(e));
		}

		// After a draw failure the allocated, possibly blank, bitmap is still returned.
		return bitmap;
	}

	/**
	 * Release a bitmap back to the pool for reuse.
	 *
	 * @param bitmap Bitmap to release
	 */
	public static void releaseBitmap(Bitmap bitmap) {
		try {
			UsbHelper usb = UsbHelper.getInstance();
			// A null bitmap is ignored and pool errors are swallowed, so callers can release in
			// finally blocks without extra checks.
			if (bitmap != null) {
				((BitmapPool) usb.second).release(bitmap);
			}
		} catch (Throwable ignore) {
		}
	}

	/**
	 * Load the embedded picture of a media file, optionally turned into a frame using the media duration.
	 *
	 * @param fileInfo          Source media
	 * @param targetWidth       Target width
	 * @param targetHeight      Target height
	 * @param extraDecoderFlag  Extract a frame based on the media duration
	 * @param frameIndexFlag    Passed on to the frame extraction
	 * @return Extracted bitmap holder, or null
	 */
	public static BitmapHolder loadFrame(FileInfo fileInfo, int targetWidth, int targetHeight, boolean extraDecoderFlag, boolean frameIndexFlag) throws InterruptedException {
		// Empty entries, or entries whose size is unknown, give null.
		if (fileInfo == null || fileInfo.size <= 0L) return null;

		// Try the embedded picture first
		if (FeatureFlags.isApi26() || fileInfo.isRawImage()) {
			BitmapHolder thumbnail = loadEmbedded(null, fileInfo, targetWidth, targetHeight);
			if (thumbnail != null) {
				if (extraDecoderFlag) {
					long durationUs = 0L;

					// Duration is read only where modern decoding is supported; otherwise 0 goes
					// to extractFrame.
					if (FeatureFlags.supportsModernDecoding()) {
						ScheduledFuture<?> timeout = null;
						ReleasingDescriptor descriptor = null;
						MediaMetadataRetriever retriever = null;
						CancellationSignal cancelSignal = new CancellationSignal();
						Thread readerThread = Thread.currentThread();

						try {
							retriever = new MediaMetadataRetriever();
							ParcelFileDescriptor[] descriptors = new ParcelFileDescriptor[1];

							// Timer that cancels the read if it takes too long.
							timeout = PipeHelper.executor.schedule(new PipeWriterTask2(fileInfo, cancelSignal, descriptors, (byte) 0), 5000L, TimeUnit.MILLISECONDS);

							// The scheduled task holds the signal and the descriptor array, and
							// runs after 5 seconds unless cancelled in the finally block.
							boolean hasSource = true;
							if (!FeatureFlags.isApi26() && !fileInfo.isRawImage()) {
								// Stream through a media data source
								if (FeatureFlags.isApi23()) {
									retriever.setDataSource(new StreamMediaSource(fileInfo, cancelSignal, readerThread));
								} else {
									hasSource = false;
								}
							} else {
								// Use a file descriptor directly
								descriptor = FileProvider.openDescriptor(fileInfo, "r", null, cancelSignal);
								// Putting the descriptor in the array the timer task holds lets
								// that task reach it if the read stalls.
								descriptors[0] = descriptor;
								// Integer.MAX_VALUE as the length lets the retriever read to the
								// end of the file whatever its real size.
								retriever.setDataSource(descriptor.getFileDescriptor(), 0L, 2147483647L);
							}

							// Metadata duration is in milliseconds, so "90500" becomes 90500000
							// microseconds; a missing value makes parseLong throw, and the catch
							// leaves the duration at 0.
							if (hasSource) {
								// Duration from metadata (convert to microseconds)
								durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
							}
						} catch (Throwable ignore) {
						} finally {
							if (timeout != null) {
								// cancel(false) stops the timer if it has not run, without
								// interrupting it if it already started.
								timeout.cancel(false);
							}
							// releaseRetriever handles the retriever, descriptor and signal on
							// every path, including after a failure.
							PipeHelper.releaseRetriever(retriever, fileInfo, cancelSignal, descriptor, true);
						}
					}

					// extractFrame gets the embedded picture and the duration; its result is
					// wrapped in a new holder.
					return wrap(PipeHelper.extractFrame(thumbnail.bitmap, durationUs, targetWidth, targetHeight, frameIndexFlag));
				}

				return thumbnail;
			}
		}
		// Entries with blockSize 65536 that have no embedded art go to PipeHelper.createThumbnail;
		// all others give null.
		if (fileInfo.blockSize == 65536L) {
			return PipeHelper.createThumbnail(fileInfo, targetWidth, targetHeight, extraDecoderFlag, frameIndexFlag);
		}

		return null;
	}

	/**
	 * Draws the bitmap onto a fresh pooled ARGB_8888 bitmap of the same size over the shadowColor
	 * fill and wraps it; the source is released in every case. A recycled source gives null, since
	 * wrap rejects recycled bitmaps.
	 */
	public static BitmapHolder makeCopy(Bitmap bitmap) {
		if (bitmap.isRecycled()) {
			return wrap(bitmap);
		}

		BitmapHolder result = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		try {
			Bitmap copy = ImageUtils.obtainBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(copy);
			canvas.drawColor(shadowColor);

			// Calculate scale and position
			scaleMatrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			float dx = 0 / 2.0f;
			float dy = 0 / 2.0f;
			scaleMatrix.postTranslate(dx, dy);

			// Draw through the computed matrix
			canvas.drawBitmap(bitmap, scaleMatrix, bitmapPaint);
			result = ImageUtils.wrap(copy);
		} finally {
			// The source is released even if obtainBitmap or drawing throws; that throwable
			// reaches the caller.
			releaseBitmap(bitmap);
		}

		return result;
	}

	/**
	 * Masks a copy of the bitmap to a circle, or to a rounded rectangle when the skin sets a
	 * corner ratio; the source is neither changed nor released.
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) return null;
		Bitmap circularBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circularBitmap);
		// Clearing to transparent leaves pixels outside the mask empty.
		canvas.drawARGB(0, 0, 0, 0);
		final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Under SRC_IN only the mask's alpha matters, so this opaque grey never appears in the
		// result.
		final int color = 0xff424242;
		maskPaint.setColor(color);
		maskPaint.setAlpha(255);
		// draw rounded rectangle as mask
		if (SkinManager.cornerRadiusRatio > 0) {
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The radius is a fraction of the width; ratio 0.1 on a 200-pixel-wide bitmap gives
			// 20.
			float rx = SkinManager.cornerRadiusRatio * rect.width();
			float ry = rx;
			canvas.drawRoundRect(rect, rx, ry, maskPaint);
		} else {
			// The radius is half the width, so a tall bitmap loses its top and bottom, and a wide
			// one gets a circle clipped at its top and bottom edges.
			canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, bitmap.getWidth() / 2f, maskPaint);
		}
		// Set only after the mask is drawn, so SRC_IN applies to the bitmap draw and keeps its
		// pixels where the mask is opaque.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect dstRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, dstRect, dstRect, maskPaint);
		return circularBitmap;
	}

	/**
	 * Empties the bitmap pool, then the memory cache; if clearing the pool throws, the memory
	 * cache is left as is and the error is logged as a warning.
	 */
	public static void clearCache() {
		UsbHelper usb = UsbHelper.getInstance();
		try {
			((BitmapPool) usb.second).clear();
			((MemoryCache) usb.fifth).evictAll();
		} catch (Throwable throwable) {
			AppLog.warnTagged("ImageDecoder", StringUtils2.formatThrowable(throwable));
		}
	}

	/**
	 * Releases the bitmap in chunk.first and cancels the task startLoad stored in chunk.second;
	 * the holder stays in chunk.first after its bitmap is released. A null callback does nothing.
	 */
	public static void cancelLoad(ImageLoadCallback chunk) {
		UsbHelper.getInstance();
		if (chunk == null) return;

		BitmapHolder holder = (BitmapHolder) chunk.first;
		if (holder != null) {
			releaseBitmap(holder.bitmap);
		}

		ThumbnailLoadTask task = null;
		MultiTypeHolder mt = (MultiTypeHolder) chunk.second;

		if (mt != null) {
			WeakReference ref = (WeakReference) mt.reference;
			// The weak reference is empty once the task has been collected, leaving nothing to
			// cancel.
			task = (ThumbnailLoadTask) ref.get();
		}

		if (task != null) {
			task.cancelled.set(true);
			task.future.cancel(true);
		}
	}

	/**
	 * Attempts createBitmapSafe makes before giving up on repeated out-of-memory errors.
	 */
	private static final int MAX_RETRIES = 3;

	/**
	 * Each OutOfMemoryError calls AppImpl.startBackgroundTask and sleeps one second before the
	 * next try, so this can block the calling thread for about three seconds and then return null.
	 * Any other error is logged and gives null at once.
	 */
	public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
		for (int i = 0; i < MAX_RETRIES; i++) {
			try {
				return Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e) {
				AppImpl.startBackgroundTask();
				try {
					Thread.sleep(1000L);
				} catch (Throwable ignore) {
				}
			} catch (Throwable e) {
				AppLog.errorFormat("ImageUtils", "CREATE_BITMAP", StringUtils2.stackTraceOf(e));
				return null;
			}
		}
		return null;
	}

	public static BitmapDrawable createGridIcon(Integer[] colors, int alpha, int iconSize) {
		Bitmap bitmap;
		Canvas canvas;

		Paint drawPaint = new Paint();

		bitmap = createBitmapSafe(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			canvas = new Canvas(bitmap);
			int position = 1;

			// Up to four colours are painted over one another: the whole square, the right half,
			// the bottom half, then the bottom-right quarter; later entries are ignored. With four
			// opaque colours, top-left shows the first, top-right the second, bottom-left the
			// third and bottom-right the fourth; with alpha below 255, overlapping areas blend.
			for (int color : colors) {
				Rect frame = null;
				if (position == 1) {
					// Full-size rectangle for single color
					frame = new Rect(0, 0, iconSize, iconSize);
				} else if (position == 2) {
					// Right half
					frame = new Rect(iconSize / 2, 0, iconSize, iconSize);
				} else if (position == 3) {
					// Bottom half
					frame = new Rect(0, iconSize / 2, iconSize, iconSize);
				} else if (position == 4) {
					// Bottom-right quadrant
					frame = new Rect(iconSize / 2, iconSize / 2, iconSize, iconSize);
				} else {
					break;
				}
				// Fill the sub-rectangle with the given color and alpha
				drawPaint.setColor(color);
				// The paint keeps its default fill style, so this stroke width does not change
				// what drawRect fills.
				drawPaint.setStrokeWidth(ScreenUtil.padding5);
				// setAlpha after setColor replaces each colour's own alpha with the shared alpha.
				drawPaint.setAlpha(alpha);
				canvas.drawRect(frame, drawPaint);
				position++;
			}
		}
		BitmapDrawable drawable = ViewUtils.toDrawable(bitmap);
		return drawable;
	}

	/**
	 * Draw a folder-style preview icon.
	 * <p>
	 * Each non-zero color fills a predefined part of the icon, in order; zero skips that part.
	 *
	 * @param colors   Colors for the parts, in order
	 * @param iconSize Icon width and height in pixels
	 * @param padding  Outer padding in pixels
	 * @return Composite Bitmap icon, or null when it can't be allocated
	 */
	public static Bitmap createPatternIcon(Integer[] colors, int iconSize, int padding) {
		Bitmap bitmap;
		Canvas canvas;
		RectF drawable;
		Paint drawPaint = new Paint();

		bitmap = createBitmapSafe(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			return null;
		}
		canvas = new Canvas(bitmap);
		// Folder body
		drawPaint.setColor(Color.BLACK);
		// Translucent black and then translucent white over the same rectangle give a grey body.
		drawPaint.setAlpha(70);
		float outerStart = (float) padding;
		float outerEnd = (float) (iconSize - padding);
		canvas.drawRect(outerStart, outerStart, outerEnd, outerEnd, drawPaint);
		drawPaint.setColor(Color.WHITE);
		drawPaint.setAlpha(50);
		canvas.drawRect(outerStart, outerStart, outerEnd, outerEnd, drawPaint);
		// Parts are placed inside the outer padding plus padding2.
		int safeArea = padding + ScreenUtil.padding2;
		drawPaint.setStyle(Paint.Style.FILL);
		float size = (float) iconSize;
		// All part sizes derive from the icon size; for 240 pixels roundAll is 40, roundInner 60,
		// roundTab about 13.3, tabOffset about 33.3, cornerMin 30, cornerMax about 21.8 and
		// dotSize about 5.45.
		float roundAll = size / 6.0F;
		float roundInner = size / 4.0F;
		float roundTab = roundAll / 3.0F;
		float tabOffset = roundAll / 1.2F;
		float cornerMin = size / 8.0F;
		float cornerMax = size / 11.0F;
		float dotSize = cornerMax / 4.0F;
		float left = (float) safeArea;
		float right = (float) (iconSize - safeArea);
		int position = 0;
		for (int color : colors) {
			// position advances before the zero check, so a zero entry still uses up its part and
			// later colours keep their places.
			position++;
			drawPaint.setStyle(Paint.Style.FILL);
			if (color == 0) {
				continue;
			}
			// Parts 12 and 13 are drawn at alpha 120; all others keep the colour's own alpha,
			// since setColor resets it.
			int alpha = 255;
			boolean drawBorder = false;
			if (position == 1) {
				drawable = new RectF(left, left, right, right);
			} else if (position == 2) {
				// Part 2 is a band just below the top edge; for a 240-pixel icon it runs from left
				// + 5.45 to left + 45.45.
				drawable = new RectF(left, left + dotSize, right, left + dotSize + roundAll);
			} else if (position == 3) {
				drawable = new RectF(left, left + dotSize + roundAll, right, left + dotSize + roundAll + roundTab);
			} else if (position == 4) {
				drawable = new RectF(left, right - dotSize - tabOffset, right, right - dotSize);
			} else if (position == 5) {
				float base = left + dotSize + roundAll + roundTab + cornerMax;
				drawable = new RectF(size / 2.0F + left, 2.0F * dotSize + base, right - dotSize, dotSize * 4.0F + base);
			} else if (position == 6) {
				float base = left + dotSize + roundAll + roundTab + cornerMax;
				drawable = new RectF(size / 2.0F + left, dotSize * 6.0F + base, right - dotSize, dotSize * 8.0F + base);
			} else if (position == 7) {
				float base = left + dotSize + roundAll + roundTab + cornerMax;
				drawable = new RectF(size / 2.0F + left, 10.0F * dotSize + base, right - dotSize, 12.0F * dotSize + base);
			} else if (position == 8) {
				float top = left + dotSize;
				drawable = new RectF(right - dotSize * 2.0F - cornerMin, top + cornerMin, right - 2.0F * cornerMin, top + dotSize * 2.0F);
			} else if (position == 9) {
				float top = left + dotSize;
				drawable = new RectF(right - dotSize * 2.0F, top + cornerMin, right - cornerMin, top + dotSize * 2.0F);
			} else if (position == 10) {
				drawable = new RectF(right - cornerMin, right - cornerMin, right - dotSize * 2.0F, right - dotSize * 2.0F);
			} else if (position == 11) {
				drawable = new RectF(left + dotSize * 2.0F, right - cornerMin, left + cornerMin, right - dotSize * 2.0F);
			} else if (position == 12) {
				float start = dotSize * 2.0F + left;
				float base = left + roundAll + roundTab;
				drawable = new RectF(start, base + cornerMin, start + cornerMin, cornerMin * 2.0F + base);
				alpha = 120;
			} else if (position == 13) {
				float start = left + dotSize * 2.0F;
				float base = left + roundAll + roundTab;
				drawable = new RectF(start, cornerMin * 2.0F + base + dotSize * 2.0F, start + cornerMin, cornerMin * 3.0F + base + dotSize * 2.0F);
				alpha = 120;
			} else if (position == 14) {
				// Parts 14 and 15 are thin strips one dotSize tall along the top and bottom of the
				// safe area.
				drawable = new RectF(left, left, right, left + dotSize);
			} else if (position == 15) {
				drawable = new RectF(left, right - dotSize, right, right);
			} else if (position == 16) {
				drawable = new RectF(left + roundInner, dotSize * 2.0F + (left + dotSize + roundAll + roundTab), right - roundInner,
						right - dotSize - roundInner / 3.0F);
				// Only part 16 gets a light grey outline, drawn with width padding2.
				drawBorder = true;
			} else if (position == 17) {
				float base = left + dotSize + roundAll + roundTab;
				drawable = new RectF(dotSize * 2.0F + (left + roundInner), dotSize * 3.0F + base, right - roundInner - 5.0F * dotSize, base + 5.0F * dotSize);
			} else if (position == 18) {
				float base = left + dotSize + roundAll + roundTab;
				drawable = new RectF(7.0F * dotSize + (left + roundInner), dotSize * 11.0F + base, right - roundInner - dotSize * 2.0F, dotSize * 13.0F + base);
			} else if (position == 19) {
				float base = left + dotSize + roundAll + roundTab;
				drawable = new RectF(7.0F * dotSize + (left + roundInner), 14.0F * dotSize + base, right - roundInner - dotSize * 2.0F, dotSize * 16.0F + base);
			} else if (position == 20) {
				float start = left + roundInner;
				float base = left + dotSize + roundAll + roundTab;
				drawable = new RectF(dotSize * 2.0F + start, 10.0F * dotSize + base, dotSize * 4.0F + start, 12.0F * dotSize + base);
			} else if (position == 21) {
				float start = left + roundInner;
				float base = left + dotSize + roundAll + roundTab;
				drawable = new RectF(dotSize * 2.0F + start, dotSize * 13.0F + base, dotSize * 4.0F + start, 15.0F * dotSize + base);
			} else if (position == 22) {
				float start = left + roundInner;
				float base = left + dotSize + roundAll + roundTab;
				drawable = new RectF(dotSize * 2.0F + start, dotSize * 16.0F + base, dotSize * 4.0F + start, 18.0F * dotSize + base);
			} else if (position == 23) {
				float end = right - roundInner;
				float bottom = right - dotSize - roundInner / 3.0F;
				drawable = new RectF(end - 10.0F * dotSize, bottom - dotSize * 3.0F, end - dotSize * 2.0F, bottom - dotSize);
			} else if (position == 24) {
				float start = left + cornerMin;
				float half = roundAll / 2.0F;
				drawable = new RectF(dotSize * 2.0F + start, left + dotSize + half - dotSize, dotSize * 13.0F + start, left + half + dotSize);
			} else if (position == 25) {
				float start = left + cornerMin;
				float half = roundAll / 2.0F;
				drawable = new RectF(dotSize * 2.0F + start, left + dotSize + half + dotSize, dotSize * 13.0F + start, dotSize * 3.0F + (left + half));
			} else {
				// A 26th colour ends drawing and returns at once, ignoring any further entries.
				return bitmap;
			}
			// A border pass leaves the style at STROKE; it is put back to FILL before the next
			// fill.
			if (drawPaint.getStyle() != Paint.Style.FILL) {
				drawPaint.setStyle(Paint.Style.FILL);
			}
			drawPaint.setColor(color);
			if (alpha != 255) {
				drawPaint.setAlpha(alpha);
			}
			canvas.drawRect(drawable, drawPaint);
			if (drawBorder) {
				drawPaint.setColor(Color.LTGRAY);
				drawPaint.setStrokeWidth(ScreenUtil.padding2);
				drawPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(drawable, drawPaint);
			}
		}

		return bitmap;
	}

	/**
	 * Render a short text label on a file icon, tinted by [tintColor]
	 * and drawn in [textColor].
	 *
	 * @param text text to render as the label
	 * @param tintColor icon tint colour, 1001 leaves the icon untinted
	 * @param textColor text colour
	 * @param fontFace custom typeface, falls back to bold sans when null
	 * @param maxLength truncate the label to this many characters
	 * @param width icon width in px
	 * @param height icon height in px
	 * @return composed label bitmap, or null on failure
	 */
	public static Bitmap createLabelIcon(String text, int tintColor, int textColor, Typeface fontFace, int maxLength, int width, int height) {
		if (StringUtils2.isEmpty(text)) {
			return null;
		}
		if (fontFace == null) {
			fontFace = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		}
		// Shortcut extensions show as a single "@".
		if (MimeTypeRegistry.shortcutExtensions.contains(text.toLowerCase(Locale.ROOT))) {
			text = "@";
		}
		// Text types use the script icon and are never tinted; everything else uses the generic
		// file icon.
		boolean plainText = MimeTypeRegistry.isText(text);
		// The label is truncated, then upper-cased; "jpeg" with maxLength 3 gives "JPE".
		String label = text.length() > maxLength ? text.substring(0, maxLength) : text;
		label = label.toUpperCase(Locale.ROOT);
		Bitmap icon = null;

		Bitmap source = SkinManager.loadBitmap(plainText ? DrawableIds.file_icon_script : DrawableIds.file_icon_auto, null, true);
		if (source == null) {
			return null;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, false);
		if (scaled != null) {
			if (!scaled.isMutable()) {
				// Drawing text needs a mutable bitmap, so an immutable scaled result is copied to
				// a mutable ARGB_8888 one, and the scaled bitmap is recycled directly, not
				// released to the pool, unless copy returned the same object.
				icon = scaled.copy(Bitmap.Config.ARGB_8888, true);
				if (!scaled.equals(icon)) {
					scaled.recycle();
				}
			} else {
				icon = scaled;
			}
		}

		int iconWidth = icon.getWidth();

		if (!plainText && tintColor != 1001) {
			// tint releases the untinted icon to the pool and returns a new bitmap.
			icon = tint(tintColor, icon);
		}

		Canvas canvas = new Canvas(icon);
		Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		if (fontFace != null) {
			textPaint.setTypeface(fontFace);
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		int margin = iconWidth / 3;
		int spPixel;

		if (label.length() == 1) {
			// A single character starts smaller, by twice padding10 plus padding5.
			spPixel = iconWidth - (ScreenUtil.padding10 * 2 + ScreenUtil.padding5);
		} else {
			spPixel = iconWidth;
		}
		float textWidth;
		do {
			// Shrink the font until the label fits within two thirds of the icon
			textPaint.setTextSize(spPixel);
			textWidth = textPaint.measureText(label);
			// Each pass lowers the size by maxLength, and the measured width belongs to the size
			// just set, so the loop stops at the first size whose text is narrower than two thirds
			// of the icon, or once the next size would be 12 or less. Example: a 96-pixel icon
			// with maxLength 4 tries 96, 92, 88 and so on until the label is under 64 pixels wide.
			spPixel = spPixel - maxLength;
		} while (spPixel > 12 && textWidth >= iconWidth - margin);

		int x = iconWidth / 2;
		float y = canvas.getHeight() / 2.0f;
		float descent = textPaint.descent();
		// The baseline is the centre minus half of ascent plus descent; ascent is negative, so
		// centre 48, ascent -30 and descent 8 give 48 + 11 = 59.
		canvas.drawText(label, x, (int) (y - (textPaint.ascent() + descent) / 2.0f), textPaint);

		return icon;
	}

	/**
	 * Compose the Mix icon from background and foreground resources.
	 *
	 * @return Composed Mix icon Bitmap
	 */
	public static Bitmap createMixIcon() {
		// Load background and foreground layers
		Drawable bg = AppContext.context.getResources().getDrawable(DrawableIds.icon_mix_background);
		Drawable fg = AppContext.context.getResources().getDrawable(DrawableIds.icon_mix_foreground);

		int iconSize = ScreenUtil.thumbSize;
		// Both layers come from drawableToBitmap, limited to thumbSize; a BitmapDrawable layer
		// that needs no shrinking comes back as the drawable's own bitmap.
		Bitmap bgBitmap = drawableToBitmap(bg, iconSize, iconSize);
		Bitmap fgBitmap = drawableToBitmap(fg, iconSize, iconSize);
		try {
			Canvas canvas = new Canvas(bgBitmap);
			Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The foreground is drawn at the origin without scaling.
			canvas.drawBitmap(fgBitmap, 0, 0, drawPaint);
			ViewUtils.prepareBitmap(bgBitmap, false);
			return bgBitmap;
		} catch (Throwable e) {
			// On failure, for example a background that is immutable, the foreground is released
			// and the background is returned without it.
			if (bgBitmap != null) {
				releaseBitmap(fgBitmap);
			}
			return bgBitmap;
		}
	}

	/**
	 * Returns an Icon typed as Object: built from the bitmap on API 23 and later, otherwise the
	 * icon_mix resource when the bitmap is null or conversion fails, and null below API 23.
	 */
	public static Object toIcon(Bitmap icon) {
		try {
			if (icon != null && FeatureFlags.isApi23()) {
				return Icon.createWithBitmap(icon);
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "CWB1", StringUtils2.stackTraceOf(e));
		}
		try {
			if (FeatureFlags.isApi23()) {
				return Icon.createWithResource(AppContext.context, IconIds.icon_mix);
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "CWB2", StringUtils2.stackTraceOf(e));
		}
		return null;
	}

	/**
	 * Crop bitmap to a square.
	 *
	 * @param original Source bitmap (released after crop)
	 * @param smart    For portrait bitmaps, when true crop from the top; when false crop from the center
	 * @return Cropped bitmap, or null if crop fails
	 */
	public static Bitmap cropSquare(Bitmap original, boolean smart) {
		Bitmap cropped = null;
		if (original == null || original.isRecycled()) {
			return cropped;
		}
		try {
			int src = 0;
			if (original.getWidth() >= original.getHeight()) {
				// Landscape or square: keeps the centred square of the height; 400x300 gives x
				// offset 50 and a 300x300 result.
				src = (original.getWidth() - original.getHeight()) / 2;
				cropped = Bitmap.createBitmap(original, src, 0, original.getHeight(), original.getHeight());
			} else {
				// Portrait: 300x400 gives y offset 50 when smart is false and 0 when it is true.
				src = smart ? 0 : (original.getHeight() - original.getWidth()) / 2;
				cropped = Bitmap.createBitmap(original, 0, src, original.getWidth(), original.getWidth());
			}
			// createBitmap can return the source itself when the crop covers all of it, as for an
			// already square bitmap, so the source is kept in that case.
			if (!cropped.equals(original)) {
				releaseBitmap(original);
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "CROPPED", StringUtils2.stackTraceOf(e));
		}
		// A failed crop gives null and leaves the original unreleased.
		return cropped;
	}

	/**
	 * Crops the holder's bitmap to a centred square; an already square bitmap returns the same
	 * holder, otherwise the crop is wrapped in a new holder and the old bitmap has been released
	 * by cropSquare. A failed crop gives null.
	 */
	public static BitmapHolder centerCropNode(BitmapHolder original) {
		if (original == null) return null;
		Bitmap bitmap = original.bitmap;
		Bitmap result = cropSquare(bitmap, false);
		if (bitmap.equals(result)) return original;
		return wrap(result);
	}

	/**
	 * Works only with the image add-on and modern decoding support; otherwise it returns null.
	 * readBounds calls it in bounds-only mode to get the size. Failures are logged under AVIF and
	 * give null, and the stream is left open.
	 */
	public static Bitmap[] decodeAvif(InputStream stream, BitmapFactory.Options options, int sampleSize, boolean outputEnabled) {
		try {
			if (AddonRegistry.image.isAvailable(null) && FeatureFlags.supportsModernDecoding()) {
				new ArchiveLoader((byte) 0);
				try {
					return Commands.decodeAvif(stream, null, options, sampleSize, outputEnabled, null);
				} catch (Throwable e) {
					if (e instanceof IOException) {
						throw (IOException) e;
					}
					throw new IOException(e.getMessage());
				}
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "AVIF", StringUtils2.stackTraceOf(e));
		}
		return null;
	}

	public static Bitmap decodeDds(PooledInputStream stream, int targetWidth, int targetHeight, int configType) {
		Bitmap bitmap = null;

		try {
			// The whole stream is read until its end.
			byte[] data = FeatureFlags.readBounded(stream, 16384, 0L, false);
			// The stream is closed right after reading, before pixel decoding; the finally block
			// covers failures during the read.
			IoUtils.closeStream(stream);
			int[] pixels = ColorUtils.decodePixels(data);
			int width = ColorUtils.readWidth(data);
			int height = ColorUtils.readHeight(data);

			// configType 0 keeps alpha with ARGB_8888; any other value gives RGB_565, which drops
			// it.
			Bitmap raw = Bitmap.createBitmap(pixels, width, height, (configType == 0) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			bitmap = scaleBitmap(raw, targetWidth, targetHeight, true);
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "DDS", StringUtils2.stackTraceOf(e));
		} finally {
			IoUtils.closeStream(stream);
		}

		return bitmap;
	}

	/**
	 * Decodes a whole file at full size: target 0x0 makes decodeWith switch to DecodeMode.FULL, so
	 * the mode argument is replaced. A file that cannot be opened gives null.
	 */
	public static BitmapHolder decodeFile(DecodeRequest request, File file, DecodeMode mode, int sampleSize) {
		try {
			return decodeWith(request, new FileInputStream(file), file.length(), (Integer) null, 0, 0, mode, sampleSize, (DecodeCallback) null);
		} catch (Throwable th) {
			return null;
		}
	}

	/**
	 * Reads every image in an icon container, keeps the widest, releases the rest and scales the
	 * winner; on equal width the earlier one stays. Example widths 16, 32, 32, 48: 16 is released
	 * when the first 32 arrives, the second 32 is released as not wider, the first 32 when 48
	 * arrives, and 48 is scaled.
	 */
	public static Bitmap decodeIcon(PooledInputStream stream, int targetW, int targetH) {
		Bitmap result = null;
		if (stream == null) {
			IoUtils.closeStream(stream);
			return result;
		}
		try {
			ArrayList<Bitmap> icons = IconReader.readIcons(stream);
			Bitmap largest = null;
			Iterator<Bitmap> iterator = icons.iterator();
			while (iterator.hasNext()) {
				Bitmap candidate = iterator.next();
				if (candidate == null) continue;
				if (largest != null) {
					if (largest.getWidth() >= candidate.getWidth()) {
						releaseBitmap(candidate);
						continue;
					}
					releaseBitmap(largest);
				}
				largest = candidate;
			}
			if (largest != null) {
				result = scaleBitmap(largest, targetW, targetH, true);
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "ICON", StringUtils2.stackTraceOf(e));
			return null;
		} finally {
			IoUtils.closeStream(stream);
		}
		return result;
	}

	/**
	 * Works only with the image add-on; the result is a one-element array whose element can be
	 * null when nothing was decoded. The stream is left open.
	 */
	public static Bitmap[] decodeJxl(InputStream input, BitmapFactory.Options opts, Object callback1) {
		try {
			if (AddonRegistry.image.isAvailable(null)) {
				new ArchiveLoader((byte) 0);
				Bitmap bitmap;
				try {
					bitmap = Commands.decodeJxl(input, opts, callback1, decodeOptions);
				} catch (Throwable e) {
					if (e instanceof IOException) {
						throw (IOException) e;
					}
					throw new IOException(e.getMessage());
				}
				return new Bitmap[] { bitmap };
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "JXL", StringUtils2.stackTraceOf(e));
		}
		return null;
	}

	public static Bitmap decodePsd(PooledInputStream stream, int targetW, int targetH) {
		Bitmap result = null;
		// success stays true unless a bitmap was produced, and a true value makes the method
		// return null.
		boolean success = true;

		try {
			// SharedHolder parses the stream in its constructor and exposes the bitmap through its
			// source field.
			SharedHolder psdData = new SharedHolder(stream);

			Bitmap psd = (Bitmap) psdData.source;
			if (psd != null) {
				result = scaleBitmap(psd, targetW, targetH, true);
				success = false;
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "PSD", StringUtils2.stackTraceOf(e));
		} finally {
			IoUtils.closeStream(stream);
		}

		return success ? null : result;
	}

	/**
	 * Unlike decodeImage, the add-on's result is not scaled afterwards; the target size goes to
	 * the add-on directly.
	 */
	public static BitmapHolder decodeRaw(PooledInputStream stream, String filePath, int targetW, int targetH, Integer type) {
		BitmapHolder result = null;

		try {
			// A zero width or height is replaced by the screen size in the current orientation.
			if (targetW == 0 || targetH == 0) {
				Point screen = ScreenUtil.getOrientedSize();
				targetW = screen.x;
				targetH = screen.y;
			}

			if (!AddonRegistry.image.isAvailable(null)) {
				return null;
			}

			File rawFile = null;

			if (StringUtils2.isUrlLike(filePath)) {
				// A URL-like path is used directly as the file.
				rawFile = new File(filePath);
			}
			if (!CancelChecks.isValid(rawFile) || rawFile == null || !rawFile.canRead()) {
				// Otherwise a temp copy named from a hash of the path plus its extension is used,
				// reused when it already exists.
				rawFile = new File(ShareUtils.getTempDir(), "raw-" + StringUtils2.hashString(filePath) + "." + StringUtils2.getFileExtension(filePath));
				if (!rawFile.exists()) {
					StreamUtils.copy(stream, SdStorage.openOutput(rawFile, false), 262144);
				}
			}

			new ArchiveLoader((byte) 0);
			Bitmap raw;
			String pathString = rawFile.getPath();
			// Type 1 sets the third argument of getBitmap; null or any other value passes false.
			boolean hintFlag = type != null && type == 1;
			try {
				raw = Commands.getBitmap(pathString, targetW, targetH, hintFlag, false);
			} catch (Throwable e) {
				if (e instanceof IOException) {
					throw (IOException) e;
				}
				throw new IOException(e.getMessage());
			}
			result = wrap(raw);

		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "RAW", StringUtils2.stackTraceOf(e));
		} finally {
			IoUtils.closeStream(stream);
		}

		return result;
	}

	public static Bitmap decodeSvgBitmap(InputStream input, int width, int height) {
		Bitmap result;
		try {
			// The square is at least thumbSize: width 64 and height 96 with thumbSize 120 give
			// 120, while 300x400 gives 300.
			int iconSize = Math.max(Math.min(width, height), ScreenUtil.thumbSize);
			result = ImageUtils.obtainBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawPicture(renderSvg(input, iconSize, iconSize));
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "SVG", StringUtils2.formatThrowable(e));
			return null;
		} finally {
			IoUtils.closeStream(input);
		}

		return result;
	}

	/**
	 * Master image decoder. Wraps the input in {@link ThumbnailResult}, configures decode
	 * options, and delegates to {@link UsbHelper#decodeNative}.
	 *
	 * @return decoded bitmap holder, or null on failure
	 */
	public static BitmapHolder decodeWith(DecodeRequest metadata, InputStream inputStream, long sourceSize, Integer flags, int targetWidth, int targetHeight, DecodeMode decodeMode, int qualityOverride, DecodeCallback progressCallback) {
		if (inputStream == null) return null;

		InputStream bufferedStream = null;

		try {
			// A stream that is already a ThumbnailResult is not wrapped again.
			if (!(inputStream instanceof ThumbnailResult)) {
				inputStream = new ThumbnailResult(inputStream);
			}
			bufferedStream = inputStream;

			OptionValues decodeOptions = new OptionValues();
			// qualityOverride is stored as the sample size; callers in this class pass 0 or 1.
			decodeOptions.setValue(DecodeKeys.SAMPLE_SIZE, qualityOverride);
			decodeOptions.setValue(DecodeKeys.ENABLED, Boolean.FALSE);

			int effectiveWidth = targetWidth;
			int effectiveHeight = targetHeight;

			// If either side is zero or less, both are cleared; 0x300 therefore decodes at full
			// size with DecodeMode.FULL.
			if (targetWidth <= 0 || targetHeight <= 0) {
				effectiveWidth = 0;
				effectiveHeight = 0;
			}

			decodeOptions.setValue(DecodeKeys.MODE, effectiveWidth != 0 ? decodeMode : DecodeMode.FULL);

			return UsbHelper.getInstance().decodeNative(metadata, bufferedStream, sourceSize, flags, effectiveWidth, effectiveHeight, decodeOptions, progressCallback);
		} catch (Throwable error) {
			AppLog.errorFormat("ImageUtils", "DECODE", StringUtils2.formatThrowable(error));
		} finally {
			// The wrapper is closed once decodeNative returns, so callers must not read the stream
			// afterwards.
			IoUtils.closeStream(bufferedStream);
		}

		return null;
	}

	public static Bitmap decodeTarga(PooledInputStream stream, int targetW, int targetH) {
		Bitmap result = null;
		// success stays true unless a bitmap was produced, and a true value makes the method
		// return null.
		boolean success = true;

		try {
			byte[] data = FeatureFlags.readLimited(stream, 65536);
			Bitmap targa = null;

			try {
				int[] pixels = ByteCodec2.decodePixels(data);
				// Header bytes 12 and 13 hold the width and 14 and 15 the height, low byte first;
				// bytes 20 03 58 02 give width 0x0320 = 800 and height 0x0258 = 600. length holds
				// the width's low byte.
				int length = data[12] & 0xff;
				// Read width (little-endian)
				int width = ((data[13] & 0xff) << 8) | length;
				// Read height (little-endian)
				int height = (data[14] & 0xff) | ((data[15] & 0xff) << 8);

				// Pixels are read from offset 0 with a row stride equal to the width.
				targa = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);

			} catch (Exception e) {
				// Header or pixel errors are logged under their own tag and leave targa null,
				// which gives null.
				AppLog.errorThrowable("TGAReader", e);
			}
			if (targa != null) {
				result = scaleBitmap(targa, targetW, targetH, true);
				success = false;
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "TARGA", StringUtils2.stackTraceOf(e));
		} finally {
			IoUtils.closeStream(stream);
		}

		return success ? null : result;
	}

	public static BitmapHolder decodeTgs(PooledInputStream stream, int targetW, int targetH) {
		BitmapHolder result = null;
		boolean success = true;

		try {
			new ArchiveLoader((byte) 0);
			Bitmap bm = null;

			try {
				PushbackInputStream pushback = new PushbackInputStream(stream, 2);
				byte[] magics = new byte[2];
				// Up to two bytes are read and pushed back, so the decoder still sees the whole
				// stream. An empty stream makes read return -1, unread then throws, and the
				// swallowed error gives null; a one-byte stream leaves the second byte 0, so it is
				// not treated as gzip.
				pushback.unread(magics, 0, pushback.read(magics));
				// gzip-compressed data starts with 0x1f 0x8b
				boolean gzipped = magics[0] == 0x1f && magics[1] == (byte) 0x8b;
				InputStream is = gzipped ? new GZIPInputStream(pushback) : pushback;

				bm = Commands.decodeTgs(is, targetW, targetH, decodeOptions);

			} catch (Throwable e) {
			}
			if (bm != null) {
				result = wrap(scaleBitmap(bm, targetW, targetH, true));
				success = false;
			}
		} catch (Throwable e) {
			// Outer failures are logged under the PSD label.
			AppLog.errorFormat("ImageUtils", "PSD", StringUtils2.stackTraceOf(e));
		} finally {
			IoUtils.closeStream(stream);
		}

		return success ? null : result;
	}

	/**
	 * Decodes one TIFF page through the add-on from a temp copy of the stream, copied only the
	 * first time for each path. Any copy or decode failure adds the path to failedTiffs, after
	 * which calls for it return null at once. The caller keeps ownership of the input stream.
	 */
	public static Bitmap[] decodeTiff(InputStream input, String filePath, BitmapFactory.Options opts, int pageNumber, boolean enableTransparency) {
		Bitmap[] tiff;
		if (failedTiffs.contains(filePath)) {
			return null;
		}
		File tiffFile;

		try {
			if (!AddonRegistry.image.isAvailable(null)) {
				return null;
			}
			// The temp name is built from a hash of the path plus its extension, so the same path
			// always maps to the same copy.
			tiffFile = new File(ShareUtils.getTempDir(), "temp-tiff-" + StringUtils2.hashString(filePath) + "." + StringUtils2.getFileExtension(filePath));
			if (!tiffFile.exists()) {
				BufferedOutput output = null;
				try {
					output = SdStorage.openOutput(tiffFile, false);
					StreamUtils.copyStream(input, output, 0L, 0L, SdStorage.bufferSize, null, false);
				} finally {
					IoUtils.closeStream(output);
				}
			}
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "TIFF", StringUtils2.stackTraceOf(e));
			failedTiffs.add(filePath);
			return null;
		}

		try {
			new ArchiveLoader((byte) 0);
			String pathString = tiffFile.getPath();
			try {
				NumberFormat nf = ResHelper.getNumberFormat();
				// Grouping is turned off so numbers formatted by the decoder print as 12345, not
				// 12,345.
				nf.setGroupingUsed(false);
				tiff = Commands.decodeTiff(AppContext.context, pathString, null, opts, pageNumber, enableTransparency, null, nf, ScreenUtil.padding5);
			} catch (Throwable e) {
				if (e instanceof IOException) {
					throw (IOException) e;
				}
				throw new IOException(e.getMessage());
			}

			// Remember files that fail to decode
			if (!opts.inJustDecodeBounds && (tiff == null || tiff[0] == null)) {
				failedTiffs.add(filePath);
			}
			return tiff;
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "TIFF", StringUtils2.stackTraceOf(e));
			failedTiffs.add(filePath);
			return null;
		}
	}

	/**
	 * Decode a WebP file with animation detection.
	 * <p>
	 * Animated files go through the native decoder; static files,
	 * or when probing is unavailable, go through {@link #decodeWith}.
	 *
	 * @param stream        Source data stream
	 * @param streamSize    Source size in bytes
	 * @param targetW       Target width in pixels
	 * @param targetH       Target height in pixels
	 * @param sampleSize    Sample size for standard decoding
	 * @param nativeOptions Decode mode for standard decoding
	 * @return Decoded bitmap holder, or null on failure
	 */
	public static BitmapHolder decodeWebp(PooledInputStream stream, long streamSize, int targetW, int targetH, int sampleSize, DecodeMode nativeOptions) {
		Bitmap bm = null;
		InputStream input = stream;

		try {
			boolean probeAnimation = FeatureFlags.canProbeAnimatedWebp();
			boolean useStatic = !probeAnimation;

			if (probeAnimation) {
				try {
					if (!stream.markSupported()) {
						// The animation probe needs mark and reset, so a 16 KiB buffered wrapper
						// is added when the stream lacks them; all later reading uses that
						// wrapper.
						input = new UncheckedBufferedInputStream(stream, 16384);
					}
					// If the probe throws, useStatic stays false and the stream goes to the native
					// decoder.
					useStatic = !WebpAnimationProbe.isAnimatedWebp(input);
				} catch (Throwable ignore) {
				}
			}

			if (useStatic) {
				return decodeWith(new DecodeRequest(), input, streamSize, (Integer) null, targetW, targetH, nativeOptions, sampleSize, (DecodeCallback) null);
			}

			new ArchiveLoader((byte) 0);

			try {
				// Native decoder errors are swallowed and give null.
				bm = Commands.decodeWebp(input, targetW, targetH, decodeOptions);
			} catch (Throwable e) {
			}
			if (bm == null) {
				return null;
			}
			return wrap(scaleBitmap(bm, targetW, targetH, true));
		} catch (Throwable e) {
			AppLog.errorFormat("ImageUtils", "WEBP", StringUtils2.stackTraceOf(e));
		} finally {
			// Closes the current stream; on the static path decodeWith has already closed it.
			IoUtils.closeStream(input);
		}

		return null;
	}


	// Other names of the members above.
	public static final DecodeMode defaultConfig = defaultDecodeMode;
	public static final DecodeMode defaultFormat = defaultDecodeMode;
	/**
	 * Unlike drawableToBitmap, no scaling is done, and the target size is used only when the
	 * drawable has none.
	 */
	public static Bitmap toBitmap(Drawable drawable, int targetWidth, int targetHeight) { return renderDrawable(drawable, targetWidth, targetHeight); }
	public static void recycleBitmap(Bitmap bitmap) { releaseBitmap(bitmap); }
	public static void recycle(Bitmap bitmap) { releaseBitmap(bitmap); }
	/**
	 * Delegates to isEmptyBitmap, so a live 1x1 bitmap also counts as recycled.
	 */
	public static boolean isRecycled(Bitmap bitmap) { return isEmptyBitmap(bitmap); }
	public static boolean isInvalid(Bitmap bitmap) { return isEmptyBitmap(bitmap); }
	public static int sizeOf(Bitmap bitmap) { return byteSize(bitmap); }
	/**
	 * Samples pixels through hasTransparentPixels instead of returning only the bitmap's alpha
	 * flag.
	 */
	public static boolean hasAlpha(Bitmap bitmap) { return hasTransparentPixels(bitmap); }
	public static Matrix getScaleMatrix(Matrix matrix, int bitmapWidth, int bitmapHeight, Rect rect, int scaleToken) { return computeMatrix(matrix, bitmapWidth, bitmapHeight, rect, scaleToken); }
	public static Bitmap scale(Bitmap bitmap, int targetWidth, int targetHeight, boolean recycle) { return scaleBitmap(bitmap, targetWidth, targetHeight, recycle); }
	public static BitmapHolder decode(DecodeRequest request, InputStream stream, long expectedLength, int targetWidth, int targetHeight, int sampleSize) { return decodeStream(request, stream, expectedLength, targetWidth, targetHeight, sampleSize); }
	public static BitmapHolder decode(DecodeRequest metadata, InputStream inputStream, long sourceSize, Integer flags, int targetWidth, int targetHeight, DecodeMode decodeMode, int qualityOverride, DecodeCallback progressCallback) { return decodeWith(metadata, inputStream, sourceSize, flags, targetWidth, targetHeight, decodeMode, qualityOverride, progressCallback); }
	/**
	 * Same as decodeWebp.
	 */
	public static BitmapHolder decodeReader(PooledInputStream stream, long streamSize, int targetW, int targetH, int sampleSize, DecodeMode nativeOptions) { return decodeWebp(stream, streamSize, targetW, targetH, sampleSize, nativeOptions); }
	public static final DecodeMode bitmapConfig = defaultDecodeMode;
	public static Bitmap applyColor(int colorValue, Bitmap bitmap) { return tint(colorValue, bitmap); }
	public static Bitmap createTextBitmap(String text, int tintColor, int textColor, Typeface fontFace, int maxLength, int width, int height) { return createLabelIcon(text, tintColor, textColor, fontFace, maxLength, width, height); }
	public static BitmapHolder decodeForEntry(PooledInputStream stream, FileInfo fileInfo, int targetW, int targetH) { return decodeImage(stream, fileInfo, targetW, targetH); }
	public static Picture decodeSvg(InputStream inputStream, int width, int height) { return renderSvg(inputStream, width, height); }
	/**
	 * Builds a new composed icon on each call.
	 */
	public static Bitmap defaultIcon() { return createMixIcon(); }
	public static Matrix fitMatrix(Matrix matrix, int bitmapWidth, int bitmapHeight, float viewLeft, float viewTop, float viewWidth, float viewHeight, int scaleToken) { return computeFitMatrix(matrix, bitmapWidth, bitmapHeight, viewLeft, viewTop, viewWidth, viewHeight, scaleToken); }
	/**
	 * Returns the large-icon file, which may be a temp file.
	 */
	public static File getLocalFile(FileInfo fileInfo) { return getLargeIconFile(fileInfo); }
	/**
	 * Returns the sampleSize result, 0 or 1, not an EXIF orientation; readOrientation reads that.
	 */
	public static int getOrientation(FileInfo fileInfo) { return sampleSize(fileInfo); }
	public static int getSampleMode(FileInfo fileInfo) { return sampleSize(fileInfo); }
	public static void load(DataSource source, ImageLoadCallback chunk) { startLoad(source, chunk); }
	public static void loadImage(DataSource source, ImageLoadCallback chunk) { startLoad(source, chunk); }
	public static void loadAsync(DataSource source, ImageLoadCallback chunk) { startLoad(source, chunk); }
	/**
	 * Starts a load; nothing is printed.
	 */
	public static void print(DataSource source, ImageLoadCallback chunk) { startLoad(source, chunk); }
	public static BitmapHolder loadAppThumbnail(FileInfo fileInfo, int targetWidth, int targetHeight, boolean extraDecoderFlag, boolean frameIndexFlag) throws InterruptedException { return loadFrame(fileInfo, targetWidth, targetHeight, extraDecoderFlag, frameIndexFlag); }
	/**
	 * This five-argument overload runs loadFrame, while the four-argument loadThumbnail fetches a
	 * URL thumbnail.
	 */
	public static BitmapHolder loadThumbnail(FileInfo fileInfo, int targetWidth, int targetHeight, boolean extraDecoderFlag, boolean frameIndexFlag) throws InterruptedException { return loadFrame(fileInfo, targetWidth, targetHeight, extraDecoderFlag, frameIndexFlag); }
	public static BitmapHolder loadMediaThumbnail(FileInfo fileInfo, int targetWidth, int targetHeight, boolean urlHintEnabled) { return loadThumbnail(fileInfo, targetWidth, targetHeight, urlHintEnabled); }
	public static BitmapHolder loadIcon(FileInfo fileInfo, int targetWidth, int targetHeight, boolean urlHintEnabled) { return loadThumbnail(fileInfo, targetWidth, targetHeight, urlHintEnabled); }
	public static BitmapHolder loadArtwork(Object tagger, FileInfo fileInfo, int targetW, int targetH) { return loadEmbedded(tagger, fileInfo, targetW, targetH); }
	/**
	 * Square crop through centerCropNode.
	 */
	public static BitmapHolder prepare(BitmapHolder original) { return centerCropNode(original); }
	public static Object[] readSize(DecodeRequest request, InputStream stream) { return readBounds(request, stream); }
	public static Bitmap renderXml(SubtitleSource source, int width, int height) { return fromSubtitle(source, width, height); }
	public static BitmapHolder toHolder(Bitmap bitmap) { return wrap(bitmap); }
	/**
	 * Crops to a square through cropSquare; no scaling happens.
	 */
	public static Bitmap scale(Bitmap original, boolean smart) { return cropSquare(original, smart); }
}
