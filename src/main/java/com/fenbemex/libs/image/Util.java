/*
 * Lets code hold a bitmap provider as a plain Object, casting it to borrow a bitmap of a given
 * size and config and hand it back.
 */
package com.fenbemex.libs.image;

import android.graphics.Bitmap;

import com.fenbemex.addons.Image$BitmapProvider;

public class Util {

  public static Bitmap obtain(Object bp, int w, int h, Bitmap.Config config) {
    try {
      return ((Image$BitmapProvider) bp).obtain(w, h, config);
    } catch (Throwable e) {
      // throw null raises a NullPointerException, so a failed cast or provider error reaches the
      // caller as that exception.
      throw null;
    }
  }

  public static void release(Object bp, Bitmap btm) {
    // Release failures are swallowed.
    try {
      ((Image$BitmapProvider) bp).release(btm);
    } catch (Throwable th) {
    }
  }
}
