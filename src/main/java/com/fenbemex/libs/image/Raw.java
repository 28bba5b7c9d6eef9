/*
 * Decodes camera raw files through a native library loaded at class initialisation. It offers a
 * JPEG conversion, a metadata map and a scaled, optionally rotated preview bitmap. getBitmap
 * either samples an embedded thumbnail or performs a full raw decode through a temporary JPEG next
 * to the source file. That temporary file is deleted on every exit path.
 */
package com.fenbemex.libs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import libs.AppLog;
import libs.SdStorage;
import libs.StringUtils2;
import libs.ThrowableUtils;

public class Raw {
	static {
		System.loadLibrary("raw");
	}

	public Raw() {
	}

	public static void convert(String inFile, OutputStream out, String outFile, boolean change, int rotate,
			boolean quailtymode, boolean render) {
		// The native result is written at JPEG quality 100. A null decode result throws
		// NullPointerException here.
		decodeRaw(inFile, change, rotate, quailtymode, render).compress(Bitmap.CompressFormat.JPEG, 100, out);
	}

	private static native Bitmap decodeRaw(String inFile, boolean change, int rotate, boolean quailtymode,
			boolean render);

	private native static void getMetadata(String inFile, Object map);

	private native static byte[] decodeThumbBytes(String path);

	public static Map<String, String> metadata(String inFile) {
		HashMap<String, String> result = new HashMap<String, String>();
		// Orientation is preset to "0", so the key is always present even when the native reader
		// adds nothing.
		result.put("Orientation", "0");
		getMetadata(inFile, result);
		return result;
	}

	public static Bitmap getBitmap(String path, int width, int height, boolean rotate, boolean fast) {
		File file = null;
		try {
			byte[] bytes = fast ? decodeThumbBytes(path) : null;

			Bitmap bmp = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only reads the thumbnail's size and type, without allocating its
			// pixels.
			options.inJustDecodeBounds = true;

			int srcW = 0, srcH = 0;
			if (bytes != null) {
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				srcW = options.outWidth;
				srcH = options.outHeight;
				// an undecodable or tiny embedded thumbnail falls back to a full raw decode
				if (options.outMimeType == null || srcW <= 50 || srcH <= 50) {
					bytes = null;
				}
			}

			if (bytes == null) {
				// The full decode writes a JPEG copy named after the source file plus the current
				// time in milliseconds, at quality 50 in fast mode and 90 otherwise. The copy is
				// decoded again below.
				bmp = decodeRaw(path, true, 2, true, true);
				if (bmp == null || bmp.getRowBytes() == 0) {
					return null;
				}

				srcW = bmp.getWidth();
				srcH = bmp.getHeight();


				File imgFile = new File(path);
				file = new File(imgFile.getParent(), imgFile.getName() + "-" + System.currentTimeMillis() + ".jpeg");
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.JPEG, !fast ? 90 : 50, out);
				} catch (Throwable e) {
					Log.e("RAW", ThrowableUtils.toText(e));
				} finally {
					if (out != null) {
						try {
							out.flush();
						} catch (Throwable e) {
						}
						try {
							out.close();
						} catch (Throwable e) {
						}
					}
				}
				try {
					bmp.recycle();
				} catch (Throwable th) {
				}
				bmp = null;
			}

			options.inJustDecodeBounds = false;

			// Both ratios round up, and the smaller one is used. For example, 4000x3000 into
			// 1000x1000 gives 4 and 3, so sampling is 3.
			int widthScale = (int) Math.ceil((float) srcW / width);
			int heightScale = (int) Math.ceil((float) srcH / height);

			int realScale = widthScale < heightScale ? widthScale : heightScale;
			options.inSampleSize = realScale;
			bmp = bytes == null ? BitmapFactory.decodeFile(file.getPath())
					: BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			System.gc();

			if (bmp == null || bmp.getRowBytes() == 0) {
				return null;
			}

			if (rotate) {
				// The flip metadata value decides the angle: 3 gives 180, 6 gives 90 and 5 gives
				// 270. Any other nonzero value still builds a rotated copy, at 0 degrees.
				final int or = StringUtils2.toIntOrDefault(0, metadata(path).get("flip"));
				if (or != 0) {
					Matrix matrix = new Matrix();
					int rot = 0;
					switch (or) {
					case 3:
						rot = 180;
						break;
					case 6:
						rot = 90;
						break;
					case 5:
						rot = 270;
						break;
					}

					matrix.postRotate(rot);
					// The rotated copy is returned and the unrotated bitmap is not recycled here.
					Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
					return rotatedBitmap;
				}
			}

			return bmp;
		} catch (Throwable e) {
			// Every failure is logged and turned into a null result.
			AppLog.errorTagged("RAW", ThrowableUtils.toText(e));
		} finally {
			if (file != null) {
				// Deleting in finally removes the temporary JPEG on success, on null returns and
				// on errors.
				SdStorage.delete(file, false);
			}
		}

		return null;
	}
}
