package libs;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * The transform values of a view (alpha, pivot, rotation, scale, translation) on systems whose
 * View has no such properties: held here and applied as a never-ending animation on the view.
 */
public class ViewTagAccessor extends Animation {
    /**
     * True when View lacks transform properties (before API 11), so they go through a proxy.
     */
    public static final boolean needsProxy = Build.VERSION.SDK_INT < 11;
    public static final boolean useProxy = needsProxy;

    private static final WeakHashMap<View, ViewTagAccessor> PROXIES = new WeakHashMap<>();

    public final WeakReference<View> viewRef;
    private final Camera camera = new Camera();
    public boolean hasPivot;
    public float alpha = 1f;
    public float pivotX;
    public float pivotY;
    public float rotation;
    public float rotationX;
    public float rotationY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float translationX;
    public float translationY;
    private final RectF before = new RectF();
    private final RectF after = new RectF();
    private final Matrix tempMatrix = new Matrix();

    public ViewTagAccessor(View view) {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    /**
     * The proxy of view, made and attached on first use.
     */
    public static ViewTagAccessor wrap(View view) {
        ViewTagAccessor proxy = PROXIES.get(view);
        // A view can lose its animation (to another animation); then a new proxy is attached.
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new ViewTransformProxy(view);
            PROXIES.put(view, proxy);
        }
        return proxy;
    }

    public static ViewTagAccessor forView(View view) { return wrap(view); }

    /**
     * Notes the area the view covers before a transform value changes.
     */
    public void beginChange() {
        View view = viewRef.get();
        if (view != null) {
            computeRect(before, view);
        }
    }

    public void beforeUpdate() { beginChange(); }

    public void beforeChange() { beginChange(); }

    /**
     * Redraws the union of the areas the view covered before and after the change.
     */
    public void endChange() {
        View view = viewRef.get();
        if (view == null || view.getParent() == null) {
            return;
        }
        RectF area = after;
        computeRect(area, view);
        area.union(before);
        ((View) view.getParent()).invalidate((int) Math.floor(area.left), (int) Math.floor(area.top),
                (int) Math.ceil(area.right), (int) Math.ceil(area.bottom));
    }

    public void afterUpdate() { endChange(); }

    public void afterChange() { endChange(); }

    private void computeRect(RectF rect, View view) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = tempMatrix;
        matrix.reset();
        transformMatrix(matrix, view);
        matrix.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        // A flipped rectangle is put right way round.
        if (rect.right < rect.left) {
            float f = rect.right;
            rect.right = rect.left;
            rect.left = f;
        }
        if (rect.bottom < rect.top) {
            float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    private void transformMatrix(Matrix matrix, View view) {
        float w = view.getWidth();
        float h = view.getHeight();
        float pX = hasPivot ? pivotX : w / 2f;
        float pY = hasPivot ? pivotY : h / 2f;
        if (rotationX != 0 || rotationY != 0) {
            Camera cam = camera;
            cam.save();
            cam.rotateX(rotationX);
            cam.rotateY(rotationY);
            cam.getMatrix(matrix);
            cam.restore();
            matrix.preTranslate(-pX, -pY);
            matrix.postTranslate(pX, pY);
        }
        if (scaleX != 1f || scaleY != 1f) {
            matrix.postScale(scaleX, scaleY);
            float sPX = -(pX / w) * ((scaleX * w) - w);
            float sPY = -(pY / h) * ((scaleY * h) - h);
            matrix.postTranslate(sPX, sPY);
        }
        matrix.postRotate(rotation, pX, pY);
        matrix.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            transformMatrix(t.getMatrix(), view);
        }
    }
}
