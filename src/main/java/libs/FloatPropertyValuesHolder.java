/*
 * Animates a single float. calculate stores the keyframe value for a fraction, and
 * setPropertyValue writes that stored value to a target. It uses the first available of a
 * ViewPropertyAccessor, a ViewProperty or a reflected setter. mFloatKeyframes is a typed alias of
 * the inherited keyframes and is set again after setFloatValues and after each copy.
 */
package libs;

import java.lang.reflect.InvocationTargetException;

public final class FloatPropertyValuesHolder extends ValuesHolderBase {
    public FloatKeyframeList mFloatKeyframes;
    public float mFloatAnimatedValue;
    public ViewPropertyAccessor mPropertyAccessor;

    public FloatPropertyValuesHolder(ViewProperty property) {
        super(property);
    }

    public FloatPropertyValuesHolder(java.lang.String propertyName) {
        super(propertyName);
    }

    @Override
    public final void setFloatValues(float... values) {
        super.setFloatValues(values);
        // Caches the superclass's keyframes under the float type so calculate needs no cast per
        // frame; the cast throws if they are not a FloatKeyframeList.
        this.mFloatKeyframes = (FloatKeyframeList) this.keyframes;
    }

    @Override
    public final void setValueClass(Class valueClass) {
        // When a ViewProperty is set, the call is ignored and the value class stays as it was.
        if (this.property != null) {
            return;
        }
        super.setValueClass(valueClass);
    }

    @Override
    public final java.lang.Object getValue() {
        return Float.valueOf(this.mFloatAnimatedValue);
    }

    @Override
    public final void calculate(float fraction) {
        // setPropertyValue and getValue only read the stored mFloatAnimatedValue, so this must run
        // first; before any call they see 0, and before setFloatValues this throws on the null
        // keyframe list.
        this.mFloatAnimatedValue = this.mFloatKeyframes.getFloatValue(fraction);
    }

    @Override
    public final java.lang.Object clone() {
        FloatPropertyValuesHolder clone = (FloatPropertyValuesHolder) super.copyInternal();
        // Points the alias at the keyframes field set by the superclass copy, so the clone's alias
        // matches its own keyframes field.
        clone.mFloatKeyframes = (FloatKeyframeList) clone.keyframes;
        return clone;
    }

    @Override
    public final void setPropertyValue(java.lang.Object target) {
        java.lang.Object[] args = this.setterArgs;
        ViewPropertyAccessor accessor = this.mPropertyAccessor;
        if (accessor != null) {
            accessor.setFloat(this.mFloatAnimatedValue, target);
        } else {
            ViewProperty prop = this.property;
            if (prop != null) {
                prop.set(target, Float.valueOf(this.mFloatAnimatedValue));
            } else if (this.setter != null) {
                try {
                    // Reuses setterArgs and puts the boxed value into slot 0 before each invoke.
                    args[0] = Float.valueOf(this.mFloatAnimatedValue);
                    this.setter.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Reflection failures are logged under the PropertyValuesHolder tag, and the
                    // method still returns normally.
                    AppLog.errorTagged("PropertyValuesHolder", e.toString());
                } catch (IllegalAccessException e2) {
                    AppLog.errorTagged("PropertyValuesHolder", e2.toString());
                }
            }
        }
    }

    @Override
    public final ValuesHolderBase copyInternal() {
        FloatPropertyValuesHolder clone = (FloatPropertyValuesHolder) super.copyInternal();
        clone.mFloatKeyframes = (FloatKeyframeList) clone.keyframes;
        return clone;
    }
}
