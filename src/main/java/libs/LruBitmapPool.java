/*
 * Pools mutable bitmaps for reuse, with the strategy storing them and measuring their size while
 * currentSize tracks the total. put adds a bitmap and trims to maxSize; trimToSize recycles
 * bitmaps from strategy.removeLast until the total fits; get takes a matching bitmap from the
 * strategy or creates a new one.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import java.util.Set;

public final class LruBitmapPool implements BitmapPool {
  public static final Config DEFAULT_CONFIG = Config.ARGB_8888;

  @Override
  public final void clearMemory() {
    trimToSize(0);
  }

  @Override
  public final void trimMemory(int level) {
    // Level 40 or more empties the pool, 20 to 39 trims it to half of maxSize, and lower levels
    // keep everything.
    if (level >= 40) {
      trimToSize(0);
    } else if (level >= 20) {
      trimToSize(maxSize / 2);
    }
  }

  public final BitmapStrategy strategy;

  public final Set allowedConfigs;
  public final int initialMaxSize;
  public int maxSize;
  public int currentSize;

  public LruBitmapPool(int maxSize, BitmapStrategy strategy, Set allowedConfigs) {
    this.initialMaxSize = maxSize;
    this.maxSize = maxSize;
    this.strategy = strategy;
    this.allowedConfigs = allowedConfigs;
  }

  @Override
  public final synchronized void put(Bitmap bitmap) {
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    // Rejected bitmaps are recycled rather than dropped, so the caller must not use a bitmap after
    // passing it to put.
    if (!bitmap.isMutable() || strategy.getSize(bitmap) > maxSize
        || bitmap.getConfig() == null
        || !allowedConfigs.contains(bitmap.getConfig())) {
      bitmap.recycle();
      return;
    }

    final int size = strategy.getSize(bitmap);
    strategy.put(bitmap);

    currentSize += size;
    trimToSize(maxSize);
  }

  @Override
  public final Bitmap get(int width, int height, Config config) {
    if (config == null) {
      config = DEFAULT_CONFIG;
    }
    final Bitmap result;
    synchronized (this) {
      // Removal and the size update happen under the lock so currentSize matches what the strategy
      // holds.
      result = strategy.get(width, height, config);
      if (result != null) {
        currentSize -= strategy.getSize(result);
        ViewUtils.prepareBitmap(result, true);
      }
    }

    if (result == null) {
      return Bitmap.createBitmap(width, height, config);
    } else {
      // A reused bitmap still holds old pixels, so ones with alpha are cleared to transparent.
      if (result.hasAlpha()) {
        result.eraseColor(Color.TRANSPARENT);
      }
      return result;
    }
  }

  @Override
  public final Bitmap getDirty(int width, int height, Config config) {
    return get(width, height, config);
  }

  public final synchronized void trimToSize(int size) {
    while (currentSize > size) {
      final Bitmap removed = strategy.removeLast();
      // Stops the loop when the strategy is empty but the count still exceeds the limit.
      if (removed == null) {
        currentSize = 0;
        return;
      }

      currentSize -= strategy.getSize(removed);
      removed.recycle();
    }
  }

  @Override
  public final synchronized void resetMaxSize() {
    // E.g. an initial size of 1000 becomes 1500.
    maxSize = Math.round(1.5f * initialMaxSize);
    trimToSize(maxSize);
  }
}
