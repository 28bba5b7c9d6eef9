/*
 * Routes one Android animation listener to one of three hosts, chosen by kind: kind 0 hides the
 * two bar views of a ThumbHolder, kind 1 drives a RefreshHost at start and end, and any other kind
 * chains a follow-up animation on an AnimationHost. The target is cast inside each callback, so
 * its runtime type must match the kind or a ClassCastException follows.
 */
package libs;

import android.view.animation.Animation;

public final class AnimationCallback
    implements Animation.AnimationListener {

  // Fields

  public final byte kind;
  public final Object target;

  // Constructors

  public AnimationCallback(Object target, byte kind) {
    this.kind = kind;
    this.target = target;
  }

  // Member Methods

  @Override
  public final void onAnimationStart(Animation animationCurrent) {
    switch (kind) {
      case 0:
        break;
      case 1:
        // On start, the listener is released only when notifyListener is set and a listener is
        // present.
        RefreshHost cb = (RefreshHost) target;
        if (cb.notifyListener) {
          Releasable ss = cb.listener;

          if (ss != null) {
            ss.release();
          }
        }
        return;
    }
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    Object target = this.target;
    switch (kind) {

      default:
        AnimationHost shareAction;
        // This chains a 150 ms follow-up animation on circleView after clearing its listener and any
        // running animation.
        shareAction = (AnimationHost) target;
        (shareAction.nextAnimation = new SwipeRefreshAnimation(shareAction, (byte) 4)).setDuration(150L);
        (shareAction.circleView).listener = null;
        (shareAction.circleView).clearAnimation();
        (shareAction.circleView).startAnimation(shareAction.nextAnimation);
        return;
      case 1:
        RefreshHost dismissAction = (RefreshHost) target;
        // If the host is still refreshing when the animation ends, the ring is made fully opaque
        // (alpha 255) and started, and the circle's current top is stored; otherwise the host is
        // reset.
        if (dismissAction.refreshing) {
          RingView ringView = dismissAction.progressRing;
          (ringView.ring).alpha = 255;
          ringView.start();
          dismissAction.currentTop = (dismissAction.circleView).getTop();
          return;
        }
        dismissAction.reset();
        return;
      case 0:
        ThumbHolder thumbHolder = (ThumbHolder) target;
        // Kind 0 clears the shared button animation from both bars once it ends.
        thumbHolder.setViewVisible(thumbHolder.toolbarContainer, false);
        thumbHolder.setViewVisible(thumbHolder.bottomBar, false);
        return;
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
    // Repeats need no handling for any kind.
    switch (kind) {
      case 0:
        break;
      case 1:
        break;
    }
  }

}
