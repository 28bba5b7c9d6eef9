/*
 * Loads the PDFium native libraries once at class initialization and declares JNI entry points for
 * documents, pages, text pages, search, bookmarks, links and coordinate mapping. Native objects
 * cross as long handles; by parameter name, openDoc feeds docPtr, loadPage feeds pagePtr,
 * loadTextPage feeds text-page arguments and findStart feeds searchHandle, each with a matching
 * close method.
 */
package com.fenbemex.libs.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

public class Pdfium {

	static {
		try {
			// pdfium is tried first and modpdfium only if it fails; pdf loads only after one of
			// them succeeds. Failures are logged, not rethrown, so the class still initializes and
			// a later native call fails with UnsatisfiedLinkError.
			try {
				System.loadLibrary("pdfium");
			} catch (Throwable e) {
				System.loadLibrary("modpdfium");
			}
			System.loadLibrary("pdf");
		} catch (Throwable e) {
			Log.e("PDF", e.toString());
		}
	}

	/**
	 * Unchecked, so it can be thrown without being declared.
	 */
	public static class PdfPasswordException extends RuntimeException {
		public PdfPasswordException() {
			super();
		}

		public PdfPasswordException(String message) {
			super(message);
		}
	}

	public native long openDoc(int fd, String password, boolean isFile);

	public native long loadPage(long docPtr, int pageIndex);

	public native void closePage(long pagePtr);

	public native boolean findPrev(long searchHandle);

	public native boolean findNext(long searchHandle);

	public native void findClose(long searchHandle);

	public native long findStart(long textPagePtr, String findWhat, boolean matchCase, boolean matchWholeWord);

	public native int findIndex(long searchHandle);

	public native int findCount(long searchHandle);

	public native int getPageRotation(long pagePtr);

	public native void closeDoc(long docPtr);

	public native void renderPage(long pagePtr, long bitmapHandle, Bitmap bm, int startX, int startY, int drawSizeHor, int drawSizeVer,
			int rotate, boolean annotation);

	public native int[] getPageSize(long pagePtr, int pageIndex, int dpi);

	public native int getPageCount(long docPtr);

	public native long[] getPageLinks(long pagePtr);

	public native String getBookmarkTitle(long bookmarkPtr);

	public native long getBookmarkIndex(long docPtr, long bookmarkPtr);

	/**
	 * Boxed Long values here and in getBookmarkSibling, like the Integer from getPageIndex, can be
	 * null, unlike primitive results.
	 */
	public native Long getFirstBookmarkChild(long docPtr, Long bookmarkPtr);

	public native Long getBookmarkSibling(long docPtr, long bookmarkPtr);

	public native Integer getPageIndex(long docPtr, long destPtr);

	public native long[] loadTextPages(long docPtr, int from, int to);

	public native long loadTextPage(long docPtr, int pageIndex);

	public native void closeTextPage(long pagePtr);

	public native void setMetaText(long docPtr, String tag);

	public native int getPageText(long textPage, double left, double top, double right, double bottom, short[] text);

	public native int getPageTextLength(long textPage, double left, double top, double right, double bottom);

	public native String getMetaText(long docPtr, String tag);

	public native int getRectsCount(long textPage, int start, int count);

	public native RectF[] getRects(long textPagePtr, int startIndex, int count);

	public native RectF getCharBox(long textPagePtr, int charIndex);

	public native int getCharIndex(long textPagePtr, double x, double y, double xTolerance, double yTolerance);

	public native int getCharsCount(long textPagePtr);

	public native int getText(long textPagePtr, int startIndex, int count, short[] result);

	public native int getUnicode(long textPagePtr, int charIndex);

	public native RectF getRect(long linkPtr, int index);

	public native String getAction(long docPtr, long actionPtr);

	public native RectF getAnnotRect(long annotPtr);

	/**
	 * Takes the same start, size and rotate arguments as renderPage; pageToDevice maps the other
	 * way, from double page coordinates to an integer Point.
	 */
	public native PointF deviceToPage(long pagePtr, int startX, int startY, int drawSizeX, int drawSizeY, int rotate, int deviceX,
			int deviceY);

	public native Point pageToDevice(long pagePtr, int startX, int startY, int drawSizeX, int drawSizeY, int rotate, double pageX,
			double pageY);

}
