/*
 * Shows video on a TextureView whose content can be panned with two fingers inside bounds, while
 * pinch events go to a ScaleGestureDetector. handleTouchEvent is a plain method, not a touch
 * override, so events reach it only when it is called; it sets the scaling and dragging flags on
 * pointer-down events and clears them on up or cancel. Moves read the current offset from matrix
 * into translation, clamp the step, post it onto matrix, resize the layout from scale and the
 * playback controller's video size, and apply matrix with setTransform.
 */
package libs;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.ViewGroup;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

public final class ZoomableTextureView extends TextureView {
    public int pointerId;
    public final ScaleGestureDetector scaleDetector;
    public final PointF translation = new PointF();
    public boolean scaling;
    public boolean dragging;
    public float maxScale;
    public final Matrix matrix;
    public final float[] matrixValues;
    public float limitX;
    public float limitY;
    public int touchMode;
    public float scale;
    public float scaleDelta;
    public final PointF lastTouch;
    public final PointF downPoint;

    public ZoomableTextureView(PlayerActivity context) {
        super(context, null, 0);
        this.scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));
        this.matrix = new Matrix();
        this.scale = 1.0f;
        this.matrixValues = new float[9];
        this.lastTouch = new PointF();
        this.downPoint = new PointF();
        this.setKeepScreenOn(false);
    }

    /**
     * Static entry that refreshes translation from matrix for code outside this class.
     */
    public static void updateTranslation(ZoomableTextureView view) {
        view.getMatrixVal();
    }

    private void getMatrixVal() {
        Matrix matrix = this.matrix;
        float[] values = this.matrixValues;
        matrix.getValues(values);
        // Indexes 2 and 5 are Matrix.MTRANS_X and MTRANS_Y, the current offsets.
        float off_x = values[2];
        float off_y = values[5];
        this.translation.x = off_x;
        this.translation.y = off_y;
    }

    public final boolean handleTouchEvent(MotionEvent event) {
        float dX;
        float dY;
        float limitX;
        float off_x;
        // Only two-pointer events reach the scale detector, so a single finger never scales.
        if (event.getPointerCount() == 2) {
            this.scaleDetector.onTouchEvent(event);
        }
        // Masking with 0xff drops the pointer index; 0 is ACTION_DOWN, 1 UP, 2 MOVE, 3 CANCEL, 5
        // POINTER_DOWN and 6 POINTER_UP, and every other action returns false.
        int action = event.getAction() & 0xff;
        if (action != 0) {
            if (action == 1) {
                this.scaling = false;
                this.dragging = false;
            } else if (action != 2) {
                if (action == 3) {
                    this.scaling = false;
                    this.dragging = false;
                } else {
                    if (action != 5) {
                        if (action != 6) {
                            return false;
                        }
                        this.scaling = false;
                        this.dragging = false;
                        return false;
                    }
                    // A second finger starts a gesture exactly as ACTION_DOWN does, resetting both
                    // reference points.
                    this.lastTouch.set(event.getX(), event.getY());
                    this.downPoint.set(event.getX(), event.getY());
                    this.scaling = true;
                    this.dragging = false;
                    return true;
                }
            } else {
                // Moves pan only with two pointers down and a gesture begun; otherwise they are
                // not consumed.
                if (!((event.getPointerCount() == 2) && (this.dragging || this.scaling))) {
                    return false;
                }
                this.getMatrixVal();
                // keep the translation within [-limit, 0]
                dX = event.getX() - this.lastTouch.x;
                // With limitX 100 and translation.x -50, a step of -80 would reach -130, so it is
                // cut to -50 and the offset lands on -100; a step of +70 would reach 20, so it
                // becomes +50 and lands on 0.
                if (!(this.translation.x + dX > 0.0f)) {
                    limitX = this.limitX;
                    if (this.translation.x + dX < -limitX) {
                        dX = -limitX - this.translation.x;
                    }
                } else {
                    dX = -this.translation.x;
                }
                dY = event.getY() - this.lastTouch.y;
                if (!(this.translation.y + dY > 0.0f)) {
                    limitX = this.limitY;
                    if (this.translation.y + dY < -limitX) {
                        dY = -limitX - this.translation.y;
                    }
                } else {
                    dY = -this.translation.y;
                }
                translate(dX, dY);
                // lastTouch moves on after each step, so the next delta is measured from this
                // event.
                this.lastTouch.set(event.getX(), event.getY());
                PlaybackController chFullAndVTVD = AppImpl.piHelper;
                if (chFullAndVTVD != null) {
                    ViewGroup.LayoutParams layout = getLayoutParams();
                    off_x = chFullAndVTVD.videoWidth;
                    limitX = this.scale;
                    // Size follows scale times the video size, truncated: scale 1.5 with width
                    // 1280 gives 1920.
                    layout.width = (int) (limitX * off_x);
                    layout.height = (int) (limitX * chFullAndVTVD.videoHeight);
                }
                if (chFullAndVTVD != null) {
                    requestLayout();
                }
                Matrix off_x2 = this.matrix;
                if (off_x2 != null) {
                    setTransform(off_x2);
                }
                invalidate();
                return true;
            }
        } else {
            this.lastTouch.set(event.getX(), event.getY());
            dX = event.getX();
            dY = event.getY();
            this.downPoint.set(dX, dY);
            this.scaling = true;
            this.dragging = false;
            return true;
        }
        return false;
    }

    public final void translate(float offsetX, float offsetY) {
        // postTranslate adds the offset after the existing scale, so it moves content by view
        // pixels whatever the zoom.
        this.matrix.postTranslate(offsetX, offsetY);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
