/*
 * Supplies bitmaps of a requested size and config and takes them back.
 */
package com.fenbemex.addons;

import android.graphics.Bitmap;

public interface Image$BitmapProvider
{
    Bitmap obtain(int width, int height, Bitmap.Config config);
    void release(Bitmap bitmap);
}
