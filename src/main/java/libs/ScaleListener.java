/*
 * Drives pinch-zoom for a ZoomableTextureView. onScaleBegin marks the view as scaling rather than
 * dragging. Each onScale then clamps the scale, recomputes the pan limits and scales the view's
 * matrix about the gesture focus. When the content shrinks, it also pulls the translation back
 * inside the limits. The listener writes scale, limits, scaleDelta and the matrix straight into
 * the view's fields.
 */
package libs;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.ScaleGestureDetector;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public float lastScale;
    public int viewWidth;
    public int viewHeight;
    public final ZoomableTextureView view;

    public ScaleListener(ZoomableTextureView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        PointF translation = this.view.translation;
        this.lastScale = this.view.scale;
        ZoomableTextureView zoomView = this.view;
        float newScale = zoomView.scale * detector.getScaleFactor();
        float minScale = 1.0F;
        // The scale is clamped to [1, 8]: at scale 7 with factor 1.5, the raw 10.5 becomes 8.
        zoomView.scale = Math.min(Math.max(newScale, minScale), 8.0F);
        this.viewWidth = this.view.getWidth();
        this.viewHeight = this.view.getHeight();
        zoomView = this.view;
        // The pan limit is how far the scaled content overflows the view. A 1000-pixel-wide view
        // at scale 2 gets limitX 1000, so x may range from -1000 to 0.
        zoomView.limitX = (float) this.viewWidth * zoomView.scale - (float) this.viewWidth;
        zoomView = this.view;
        zoomView.limitY = (float) this.viewHeight * zoomView.scale - (float) this.viewHeight;
        // This is the ratio of the clamped new scale to the old one. It is 1 when the clamp
        // absorbs the whole change, which leaves the matrix as it was.
        float scaleDelta = zoomView.scale / this.lastScale;
        this.view.scaleDelta = scaleDelta;
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        zoomView = this.view;
        Matrix matrix = zoomView.matrix;
        scaleDelta = zoomView.scaleDelta;
        matrix.postScale(scaleDelta, scaleDelta, focusX, focusY);
        ZoomableTextureView.updateTranslation(this.view);
        // When zooming out, pull the content back inside the scaled bounds.
        if (!(this.view.scaleDelta >= 1.0F)) {
            int width = this.viewWidth;
            // With a positive width the x axis is clamped here. The final else clamps y instead.
            if (width < 0 && this.viewHeight < 0) {
                float x = translation.x;
                float limitX = this.view.limitX;
                if (x < -limitX) {
                    this.view.translate(-(x + limitX), 0.0F);
                } else if (x > 0.0F) {
                    this.view.translate(-x, 0.0F);
                }
            } else if (width > 0) {
                float x = translation.x;
                float limitX = this.view.limitX;
                if (x < -limitX) {
                    this.view.translate(-(x + limitX), 0.0F);
                } else if (x > 0.0F) {
                    this.view.translate(-x, 0.0F);
                }
            } else {
                float y = translation.y;
                float limitY = this.view.limitY;
                if (y < -limitY) {
                    this.view.translate(0.0F, -(y + limitY));
                } else if (y > 0.0F) {
                    this.view.translate(0.0F, -y);
                }
            }

            // y is clamped on every shrinking step, whichever branch ran above.
            float y = translation.y;
            float limitY = this.view.limitY;
            if (y < -limitY) {
                this.view.translate(0.0F, -(y + limitY));
            } else if (y > 0.0F) {
                this.view.translate(0.0F, -y);
            }
        }

        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        this.view.scaling = true;
        this.view.dragging = false;
        return true;
    }
}
