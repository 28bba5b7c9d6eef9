/*
 * Turns touch gestures on the video player into playback actions on the PlayerActivity reached
 * through the host's target listener. onDown records where a touch starts and resets the
 * per-gesture flags. The other callbacks read that start point to decide what to do. A touch must
 * start outside a top and bottom band, sized by the listener's height, before double-tap seeks or
 * scroll adjustments apply. The seeking and touchedSlider flags tie one scroll gesture to a single
 * axis: once a horizontal seek or a vertical brightness or volume change has applied, the other
 * kind is ignored until the next down.
 */
package libs;

import android.media.AudioManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Scroll offsets are measured from startX and startY, which move to the current point after
     * each applied step, so each step is relative to the last one.
     */
    public int deltaX;
    public int absDeltaX;
    public int deltaY;
    public int downRawY;
    public int startX;
    public boolean seeking;
    public int startY;
    public final PlayerTouchListener host;
    /**
     * Raw screen X of the down event, used with downRawY for the position tests in every gesture.
     */
    public int dx;
    public boolean touchedSlider;


    public PlayerGestureListener(PlayerTouchListener host) {
        this.host = host;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        PlayerListener listener = (PlayerListener) this.host.target;
        if (listener == null) {
            return false;
        }
        int rawX = this.dx;
        int rawY = this.downRawY;
        PlayerActivity playerActivity = (PlayerActivity) listener.player;
        int margin = listener.height;
        // Taps inside the top or bottom band do nothing, but the event is still consumed by the
        // final return.
        if (rawY > margin && rawY < playerActivity.getDisplaySize().y - margin) {
            try {
                playerActivity.resumeFlag = true;
                int x = playerActivity.getDisplaySize().x;
                // On a 1080-pixel-wide display the bounds are 360 and 720: the left third seeks by
                // 5000, the right third by 15000, and the middle toggles play and pause.
                int leftBound = x / 3;
                int rightBound = (x * 2) / 3;
                if (rawX < leftBound) {
                    playerActivity.seekBy(5000, false);
                    return true;
                } else if (rawX > rightBound) {
                    playerActivity.seekBy(15000, true);
                    return true;
                } else {
                    playerActivity.resetHideTimer();
                    playerActivity.togglePlayPause();
                }
            } finally {
                // resumeFlag is true only while the seek or toggle runs, and finally clears it
                // even if one of them throws.
                playerActivity.resumeFlag = false;
            }
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDown(MotionEvent motionEvent) {
        this.dx = (int) motionEvent.getRawX();
        this.downRawY = (int) motionEvent.getRawY();
        this.seeking = false;
        this.touchedSlider = false;
        this.startX = (int) motionEvent.getX();
        this.startY = (int) motionEvent.getY();
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        // Ignored when two or more pointers are down or when no playback engine exists.
        if (motionEvent.getPointerCount() < 2) {
            PlayerListener listener = (PlayerListener) this.host.target;
            if (listener != null) {
                int rawX = this.dx;
                PlayerActivity activity = (PlayerActivity) listener.player;
                PlaybackController engine = AppImpl.piHelper;
                if (engine != null) {
                    // Cleared first, so pendingFlag ends up true only when the speed is raised
                    // below.
                    activity.pendingFlag = false;
                    int x = activity.getDisplaySize().x;
                    int leftBound = x / 3;
                    int rightBound = x * 2 / 3;
                    // Since rightBound is above leftBound, only a press in the right third sets
                    // 1.6x speed; presses elsewhere leave the speed unchanged.
                    if (rawX >= leftBound && rawX > rightBound) {
                        activity.pendingFlag = true;
                        engine.setSpeed(1.6f);
                    }
                }
            }
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        int step;
        int brightnessStep;
        PlayerListener listener = (PlayerListener) this.host.target;
        if (listener != null && motionEvent2.getPointerCount() < 2) {
            this.deltaX = (int) (motionEvent2.getX() - this.startX);
            this.deltaY = (int) (motionEvent2.getY() - this.startY);
            int abs = Math.abs(this.deltaX);
            this.absDeltaX = abs;
            int absY = Math.abs(this.deltaY);
            // The larger absolute offset picks the axis; a tie goes to the vertical branch.
            if (abs > absY) {
                int horizontal = this.deltaX;
                // Movements of 10 pixels or less are ignored, and no seek starts once a vertical
                // adjustment has applied in this gesture.
                if (!this.touchedSlider && horizontal != 0 && this.absDeltaX > 10) {
                    int rawX = this.dx;
                    int rawY = this.downRawY;
                    int sideMargin = listener.width;
                    PlayerActivity activity = (PlayerActivity) listener.player;
                    int margin = listener.height;
                    // Seeking also needs the start point inside the left and right margins given
                    // by the listener's width.
                    if (rawY > margin && rawY < activity.getDisplaySize().y - margin && rawX > sideMargin && rawX < activity.getDisplaySize().x - sideMargin) {
                        activity.resumeFlag = true;
                        int progress = activity.seekBar.getProgress();
                        if (horizontal > 0) {
                            step = 10;
                        } else {
                            step = -10;
                        }
                        // Each step moves the seek bar by 10, clamped to 0 through durationSec;
                        // for example, progress 95 with a duration of 100 and step +10 becomes
                        // 100, and at 100 a further step changes nothing.
                        int clamped = AppContext.clamp(progress + step, 0, activity.durationSec);
                        if (progress != clamped) {
                            activity.seekBar.setProgress(clamped);
                        }
                        this.seeking = true;
                        // Resetting startX makes the next step need another move of more than 10
                        // pixels.
                        this.startX = (int) motionEvent2.getX();
                        return true;
                    }
                }
            } else if (!this.seeking) {
                int vertical = this.deltaY;
                if (vertical != 0 && absY > 10) {
                    int rawX = this.dx;
                    int rawY = this.downRawY;
                    PlayerActivity activity = (PlayerActivity) listener.player;
                    int margin = listener.height;
                    if (rawY > margin && rawY < activity.getDisplaySize().y - margin) {
                        // A start point in the left half adjusts brightness; the right half
                        // adjusts volume.
                        if (rawX < activity.getDisplaySize().x / 2) {
                            int brightness = activity.getBrightness();
                            // Dragging down gives a positive offset, so down lowers brightness by
                            // 2 and up raises it by 2.
                            if (vertical > 0) {
                                brightnessStep = -2;
                            } else {
                                brightnessStep = 2;
                            }
                            int level = brightness + brightnessStep;
                            Runnable b = activity.brightnessHideTask;
                            Handler handler = activity.handler;
                            // When brightness is locked, nothing changes here, yet the gesture is
                            // still marked and consumed below.
                            if (!PlayerActivity.isBrightnessLocked()) {
                                // Visibility 0 is View.VISIBLE, so the panel is shown only if it
                                // is hidden.
                                if (activity.brightnessPanel.getVisibility() != 0) {
                                    PlayerActivity.setViewVisible(activity.brightnessPanel, true);
                                }
                                // The lower limit is 1 when brightnessFloor is set and 0
                                // otherwise, so the floor flag decides whether brightness can
                                // reach zero.
                                activity.brightnessBar.setProgress(AppContext.clamp(level, activity.brightnessFloor ? 1 : 0, activity.brightnessMax));
                                // Re-posting the hide task after removing it keeps the panel up
                                // until 1500 ms after the last step.
                                handler.removeCallbacks(b);
                                handler.postDelayed(b, 1500L);
                            }
                        } else {
                            AudioManager audioManager = activity.audioManager;
                            // Stream 3 is AudioManager.STREAM_MUSIC; with no audio manager the
                            // base volume is taken as 0.
                            int volume = audioManager != null ? audioManager.getStreamVolume(3) : 0;
                            if (vertical > 0) {
                                activity.showVolume(volume - 1);
                            } else {
                                activity.showVolume(volume + 1);
                            }
                        }
                        this.touchedSlider = true;
                        this.startY = (int) motionEvent2.getY();
                        return true;
                    }
                }
            }
        }
        // Returned when no step applied, including multi-touch scrolls and moves within the
        // 10-pixel threshold.
        return false;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        PlayerListener listener = (PlayerListener) this.host.target;
        if (listener == null) {
            return false;
        }
        PlayerActivity activity = (PlayerActivity) listener.player;
        activity.resetHideTimer();
        // Compares against 0, which is View.VISIBLE, so a single tap hides visible controls and
        // shows hidden ones, after restarting the hide timer.
        activity.setControlsVisible(!(activity.controllerPanel.getVisibility() == 0));
        return true;
    }

}
