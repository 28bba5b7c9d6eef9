/*
 * Routes touches on the player screen in one of two modes. The activity-only constructor (mode 1)
 * wraps an inner mode-0 listener built from sizeConfig. Each event goes to that listener first
 * and, if unhandled with textureMode on, to the activity's ZoomableTextureView. Mode 0 settles
 * pending speed or seek changes on release, then passes every event to the TouchTracker held by
 * its JxlDecoder.
 */
package libs;

import android.view.MotionEvent;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

public final class PlayerTouchListener implements View.OnTouchListener {
   public final byte mode;
   public final Object target;
   public final Object delegate;

   public PlayerTouchListener(PlayerActivity activity) {
      this.mode = 1;
      this.target = activity;
      this.delegate = new PlayerTouchListener(activity, activity.sizeConfig);
   }

   public PlayerTouchListener(PlayerActivity activity, PlayerListener listener) {
      this.mode = 0;
      this.target = listener;
      this.delegate = new JxlDecoder(activity, new PlayerGestureListener(this));
   }

   public final boolean onTouch(View view, MotionEvent event) {
      Object target = this.target;
      Object delegate = this.delegate;

      switch (this.mode) {
         case 0:
            // Action 1 is ACTION_UP. With a PlaybackController present, pendingFlag takes priority
            // and reapplies the current speed; otherwise a pending seek is finished and resumeFlag
            // cleared.
            if (event.getAction() == 1) {
               PlayerListener listener = (PlayerListener)target;
               if (listener != null) {
                  PlayerActivity activity = (PlayerActivity)listener.player;
                  PlaybackController controller = AppImpl.piHelper;
                  if (controller != null) {
                     if (activity.pendingFlag) {
                        controller.setSpeed(controller.speed);
                     } else if (activity.resumeFlag) {
                        activity.seekListener.onStopTrackingTouch(activity.seekBar);
                        activity.resumeFlag = false;
                     }
                  }
               }
            }

            return ((TouchTracker)((JxlDecoder)delegate).payload).onTouchEvent(event);
         case 1:
            // The inner mode-0 listener handles the event first; only events it leaves unhandled
            // reach the video view.
            if (((PlayerTouchListener)delegate).onTouch(view, event)) {
               return true;
            } else if (PlayerActivity.textureMode) {
               PlayerActivity activity = (PlayerActivity)target;
               View videoView = activity.videoView;
               return videoView != null && ((ZoomableTextureView)videoView).handleTouchEvent(event);
            }

            return false;
         default:
            return false;
      }
   }
}
