/*
 * Lets a ViewProperty read and write one field on a ToggleIndicator, PointHolder, MorphDrawable or
 * ArrowDrawable, with setVariable fixed at construction choosing which. get returns the field
 * boxed. set unboxes the value, stores it and, except in the PointHolder case, asks the owner to
 * redraw so the change becomes visible.
 */
package libs;

import android.graphics.Point;

/**
 * Property that reads and writes one value on one of several view and drawable types, chosen by a type byte.
 */
public final class PropertyAccessor extends ViewProperty {


    /**
     * Selects target and field: 0 is ToggleIndicator.targetScale, 1 is PointHolder.point.x, 2 and
     * 3 are the MorphDrawable progressValue and secondaryProgress, and any other value is
     * ArrowDrawable.progressValue. An object of another type fails with ClassCastException.
     */
    public final byte setVariable;
    public PropertyAccessor(byte setVariable, String name) {
        super(name);
        this.setVariable = setVariable;
    }
    /**
     * The float and int fields come back autoboxed, e.g. point.x 12 as Integer 12; a null object
     * fails with NullPointerException at the field read.
     */
    @Override
    public final Object  get(Object object) {
        Object data;
        switch (setVariable){
            case 0:
                ToggleIndicator toggleIndicator=(ToggleIndicator) object;
                data= toggleIndicator.targetScale;

                break;
            case 1:
                PointHolder pointHolder=(PointHolder)object;
                data=pointHolder.point.x;

                break;
            case 2:
                MorphDrawable morphDrawable=(MorphDrawable)object;
                data=morphDrawable.progressValue;

                break;

            case 3:
                MorphDrawable morphDrawable1=(MorphDrawable)object;
                data=morphDrawable1.secondaryProgress;

                break;

            default:
                ArrowDrawable arrowDrawable=(ArrowDrawable)object;
                data=arrowDrawable.progressValue;
                break;

        }
        return data;
    }
    @Override
    public final void set(Object target,Object value){
        switch (setVariable){
            case 0:
                ToggleIndicator toggleIndicator=(ToggleIndicator) target;
                // The value must be a Float: (float) on an Object casts to Float and unboxes, so
                // null fails with NullPointerException.
                final float floatValue=(float)value;
                // The scale caps targetScale: with scale 1.0, a value of 1.4 stores 1.0 while 0.6
                // stores 0.6.
                toggleIndicator.targetScale=Math.min(toggleIndicator.scale,floatValue);
                // Only invalidateRect of the view is redrawn.
                toggleIndicator.view.invalidate(toggleIndicator.invalidateRect);

                break;
            case 1:
                PointHolder pointHolder=(PointHolder)target;
                final Integer intValue=(Integer) value;

                Point pt = pointHolder.point;
                int y = pt.y;
                // Unboxes intValue and keeps y, calling Point.set only when x changes.
                if (pt.x != intValue) {
                    pt.set(intValue, y);
                }

                break;
            case 2:
                MorphDrawable morphDrawable=(MorphDrawable)target;
                final Float startValue=(Float)value;

                morphDrawable.progressValue=startValue;
                morphDrawable.invalidateSelf();

                break;

            case 3:
                MorphDrawable morphDrawable1=(MorphDrawable)target;
               final Float endValue=(Float)value;

                morphDrawable1.secondaryProgress= endValue;
                // Alpha falls from 200 at secondaryProgress 0 to 0 at inset * 1.22: with inset 10
                // and secondaryProgress 6.1 it is 200 * (1 - 0.5) = 100.
                morphDrawable1.fillPaint.setAlpha((int)(200 * (1 - (float) morphDrawable1.secondaryProgress / (morphDrawable1.inset * 1.22f))));
                morphDrawable1.invalidateSelf();
                break;

            default:
                ArrowDrawable arrowDrawable=(ArrowDrawable)target;
                arrowDrawable.progressValue=(Float) value;
                arrowDrawable.invalidateSelf();
                break;

        }

    }
}
