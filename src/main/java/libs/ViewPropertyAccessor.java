/*
 * Gives animation code a get and set pair for one float of a view's ViewTransformProxy. kind picks
 * the value: 0 rotation, 1 and 2 absolute x and y, 3 alpha, 4 and 5 pivots, 6 and 7 translations,
 * 8 and 9 rotation about x and y, 10 scaleX, and any other value scaleY. Setters write only when
 * the value changes, and all but alpha wrap the write in beginChange and endChange. Absolute x and
 * y are stored as translations relative to the view's left and top edges.
 */
package libs;

import android.view.View;

/**
 * Reads and writes one transform value of a view through its proxy; {@code kind} selects the value.
 */
public final class ViewPropertyAccessor extends ViewProperty {

    /**
     * Fixed at construction; 0 to 10 each pick a named field, and every other value falls to
     * scaleY in both get and setFloat.
     */
    public final byte kind;

    /**
     * The string goes to the parent unchanged; only kind decides what is read and written.
     */
    public ViewPropertyAccessor(byte b, String str) {
        super(str);
        this.kind = b;
    }

    @Override
    public final Object get(Object obj) {
        // Fallback for x and y when the view is gone; returned boxed as a Float of 0.0.
        float f = 0.0f;
        switch (this.kind) {
            case 0:
                // Each call wraps the view again and reads the proxy field as it stands.
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).rotation);
            case 1: {
                // Kind 1 reports the absolute x as the left edge plus translationX, e.g. left 100
                // and translationX 20 give 120.0.
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                // viewRef can return null, and then 0 is returned instead of a position.
                View view = proxy.viewRef.get();
                return view != null ? Float.valueOf(((float) view.getLeft()) + proxy.translationX) : f;
            }
            case 2: {
                // Kind 2 works like kind 1, using the top edge and translationY.
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                View view2 = proxy.viewRef.get();
                return view2 != null ? Float.valueOf(((float) view2.getTop()) + proxy.translationY) : f;
            }
            case 3:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).alpha);
            case 4:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).pivotX);
            case 5:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).pivotY);
            case 6:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).translationX);
            case 7:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).translationY);
            case 8:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).rotationX);
            case 9:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).rotationY);
            case 10:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).scaleX);
            // Any kind below 0 or above 10 reads scaleY.
            default:
                return Float.valueOf(ViewTransformProxy.wrap((View) obj).scaleY);
        }
    }

    @Override
    public final void set(Object obj, Object obj2) {
        // The value must be a Float; another type fails the cast and null throws
        // NullPointerException on unboxing.
        setFloat(((Float) obj2).floatValue(), obj);
    }

    public final void setFloat(float f, Object obj) {
        switch (this.kind) {
            case 0: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                // Comparison uses float !=, so an equal value skips the write while NaN always
                // counts as a change, and 0.0 against -0.0 counts as unchanged.
                if (proxy.rotation != f) {
                    // Every case except alpha writes between beginChange and endChange; a new case
                    // should keep that order.
                    proxy.beginChange();
                    proxy.rotation = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
            case 1: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                View view = proxy.viewRef.get();
                // With no view there is no left edge to subtract, so the set is dropped.
                if (view != null) {
                    // The absolute x becomes a translation again: 120 with left 100 stores
                    // translationX 20, which get turns back into 120.
                    float f2 = f - ((float) view.getLeft());
                    if (proxy.translationX != f2) {
                        proxy.beginChange();
                        proxy.translationX = f2;
                        proxy.endChange();
                        return;
                    }
                }
                return;
            }
            case 2: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                View view2 = proxy.viewRef.get();
                if (view2 != null) {
                    // As for x: top 50 and a target of 80 store translationY 30.
                    float f3 = f - ((float) view2.getTop());
                    if (proxy.translationY != f3) {
                        proxy.beginChange();
                        proxy.translationY = f3;
                        proxy.endChange();
                        return;
                    }
                }
                return;
            }
            case 3: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                // Alpha skips beginChange and endChange; after storing the value it only
                // invalidates the view, and only if the view is still present.
                if (proxy.alpha != f) {
                    proxy.alpha = f;
                    View view3 = proxy.viewRef.get();
                    if (view3 != null) {
                        view3.invalidate();
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                // The first pivot write always goes through and marks hasPivot, even when the
                // stored value equals the new one, e.g. setting 0 on a fresh proxy; later equal
                // values are skipped.
                if (!proxy.hasPivot || proxy.pivotX != f) {
                    proxy.beginChange();
                    // hasPivot is shared by both pivots, so setting pivotX alone also makes an
                    // equal pivotY write be skipped.
                    proxy.hasPivot = true;
                    proxy.pivotX = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
            case 5: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                if (!proxy.hasPivot || proxy.pivotY != f) {
                    proxy.beginChange();
                    proxy.hasPivot = true;
                    proxy.pivotY = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
            case 6: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                // Kind 6 writes translationX directly, while kind 1 first subtracts the left edge.
                if (proxy.translationX != f) {
                    proxy.beginChange();
                    proxy.translationX = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
            case 7: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                if (proxy.translationY != f) {
                    proxy.beginChange();
                    proxy.translationY = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
            case 8: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                if (proxy.rotationX != f) {
                    proxy.beginChange();
                    proxy.rotationX = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
            case 9: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                if (proxy.rotationY != f) {
                    proxy.beginChange();
                    proxy.rotationY = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
            case 10: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                if (proxy.scaleX != f) {
                    proxy.beginChange();
                    proxy.scaleX = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
            // Any other kind writes scaleY.
            default: {
                ViewTransformProxy proxy = ViewTransformProxy.wrap((View) obj);
                if (proxy.scaleY != f) {
                    proxy.beginChange();
                    proxy.scaleY = f;
                    proxy.endChange();
                    return;
                }
                return;
            }
        }
    }
}
