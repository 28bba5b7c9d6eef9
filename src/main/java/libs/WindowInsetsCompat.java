/*
 * Wraps platform WindowInsets in an implementation chosen by SDK level at construction. From a
 * view it can also attach root-window insets, the root view and the system UI visibility. Root
 * insets come from a direct call where supported; otherwise they are read through reflection from
 * the root view's AttachInfo stable and visible rects. Equality and hashing delegate to the
 * wrapped implementation.
 */
package libs;

import android.os.Build;
import android.util.Log;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.Objects;

public final class WindowInsetsCompat {
  /**
   * Set once in the static block to the consumed instance for the running SDK, in three bands: 34
   * and up, 30 to 33, and below 30.
   */
  public static WindowInsetsCompat CONSUMED;

  public final InsetsImplBase mImpl;

  static {
    if (Build.VERSION.SDK_INT >= 34) {
      CONSUMED = PlatformInsets34.CONSUMED;
    } else if (Build.VERSION.SDK_INT >= 30) {
      CONSUMED = ConsumedInsetsCompat.CONSUMED;
    } else {
      CONSUMED = InsetsImplBase.CONSUMED;
    }
  }

  public WindowInsetsCompat() {
    mImpl = new InsetsImplBase(this);
  }

  /**
   * Levels 34 and up, 30 to 33, 29, 28, and below 28 each get their own implementation class.
   */
  public WindowInsetsCompat(WindowInsets windowInsets) {
    if (Build.VERSION.SDK_INT >= 34) {
      mImpl = new PlatformInsets34(this, windowInsets);
    } else if (Build.VERSION.SDK_INT >= 30) {
      mImpl = new ConsumedInsetsCompat(this, windowInsets);
    } else if (Build.VERSION.SDK_INT >= 29) {
      mImpl = new PlatformInsets29(this, windowInsets);
    } else {
      mImpl = Build.VERSION.SDK_INT >= 28 ? new PlatformInsets28(this, windowInsets) : new PlatformInsets(this, windowInsets);
    }
  }

  public static WindowInsetsCompat toWindowInsetsCompat(final android.view.View view, final WindowInsets insets) {
    var ret = new WindowInsetsCompat(Objects.requireNonNull(insets));
    // With a null or detached view, the result carries no root insets, root view or UI visibility.
    if (view != null && view.isAttachedToWindow()) {
      Method cachedMethod = ViewMethods.cachedMethod;
      WindowInsetsCompat rootWindowInsets;

      if (MethodCache.supportsRootInsets()) {
        rootWindowInsets = PermissionCompat.getRootInsets(view);
      } else {
        rootWindowInsets = null;
        // The reflective path needs the cached fields to be available and the view still attached.
        // A null attachInfo or rect leaves the root insets null.
        if (MethodCache.supportsAttachInfo() && AttachInfoFields.available && view.isAttachedToWindow()) {
          android.view.View rootView = view.getRootView();
          try {
            java.lang.Object attachInfo = AttachInfoFields.attachInfo.get(rootView);
            if (attachInfo != null) {
              android.graphics.Rect stableInsets = (android.graphics.Rect) AttachInfoFields.stableInsets.get(attachInfo);
              android.graphics.Rect visibleInsets = (android.graphics.Rect) AttachInfoFields.visibleInsets.get(attachInfo);
              if (stableInsets != null && visibleInsets != null) {
                InsetsBuilder builder = (InsetsBuilder) new ActionBridge((byte) 8).value;
                builder.setStableInsets(
                    EdgeInsets.of(stableInsets.left, stableInsets.top, stableInsets.right,
                        stableInsets.bottom));
                builder.setVisibleInsets(
                    EdgeInsets.of(visibleInsets.left, visibleInsets.top, visibleInsets.right,
                        visibleInsets.bottom));
                rootWindowInsets = builder.build();
                // The built root insets also record themselves and the root view as their own root
                // data.
                InsetsImplBase root = rootWindowInsets.mImpl;
                root.setRootWindowInsets(rootWindowInsets);
                root.setRootViewData(view.getRootView());
              }
            }
          } catch (IllegalAccessException e) {
            // An access failure is logged and treated as no root insets, so the wrapped result is
            // still returned.
            Log.w("WindowInsetsCompat", "Failed to get insets from AttachInfo. " + e.getMessage(),
                e);
            rootWindowInsets = null;
          }
        }
      }
      InsetsImplBase root = ret.mImpl;
      root.setRootWindowInsets(rootWindowInsets);
      root.setRootViewData(view.getRootView());
      root.setSystemUiVisibility(view.getWindowSystemUiVisibility());
    }

    return ret;
  }

  public final WindowInsets toWindowInsets() {
    InsetsImplBase impl = this.mImpl;
    // Returns the wrapped platform insets only when the implementation is a PlatformInsets, and
    // null otherwise.
    if (impl instanceof PlatformInsets) {
      return ((PlatformInsets) impl).insets;
    } else {
      return null;
    }
  }

  @Override
  public final boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof WindowInsetsCompat)) {
      return false;
    } else {
      WindowInsetsCompat other = (WindowInsetsCompat) o;
      return ColorUtils.areEqual(mImpl, other.mImpl);
    }
  }

  @Override
  public final int hashCode() {
    InsetsImplBase root = mImpl;
    // A null implementation hashes to 0.
    return root == null ? 0 : root.hashCode();
  }
}
