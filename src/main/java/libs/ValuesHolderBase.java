package libs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One animated property of a target: the property (or the name of its setter), the keyframes of
 * its values and the value last worked out for a fraction of the animation.
 */
public class ValuesHolderBase implements Cloneable {
    /** The name of the property; its setter is "set" and the name with a capital. */
    public java.lang.String propertyName;
    /** The property written directly, or null to go through {@link #setter}. */
    public ViewProperty property;
    /** The target's setter of the property, or null. */
    public Method setter;
    /** The argument array handed to {@link #setter}, reused between calls. */
    public java.lang.Object[] setterArgs = new java.lang.Object[1];
    /** The type of the animated values. */
    public Class valueClass;
    /** The keyframes of the values. */
    public KeyframeSet keyframes;
    /** The value last worked out by {@link #calculate}. */
    public java.lang.Object animatedValue;

    public ValuesHolderBase(ViewProperty property) {
        this.property = property;
        if (property != null) {
            this.propertyName = property.getName();
        }
    }

    public ValuesHolderBase(java.lang.String propertyName) {
        this.propertyName = propertyName;
    }

    /** Animates between the float values, spread evenly over the animation. */
    public void setFloatValues(float... values) {
        this.valueClass = float.class;
        this.keyframes = FloatKeyframeList.ofFloat(values);
    }

    public void setValueClass(Class valueClass) {
        this.valueClass = valueClass;
    }

    /** The value last worked out. */
    public java.lang.Object getValue() {
        return animatedValue;
    }

    /** Works out the value at the fraction of the animation. */
    public void calculate(float fraction) {
        this.animatedValue = keyframes.evaluate(fraction);
    }

    /**
     * Writes the value into target through the property, or else through the setter; a failing
     * setter is logged and leaves target as it was.
     */
    public void setPropertyValue(java.lang.Object target) {
        if (property != null) {
            property.set(target, getValue());
        } else if (setter != null) {
            try {
                setterArgs[0] = getValue();
                setter.invoke(target, setterArgs);
            } catch (InvocationTargetException e) {
                AppLog.errorTagged("PropertyValuesHolder", e.toString());
            } catch (IllegalAccessException e) {
                AppLog.errorTagged("PropertyValuesHolder", e.toString());
            }
        }
    }

    /** A copy with its own copy of the keyframes. */
    public ValuesHolderBase copyInternal() {
        try {
            ValuesHolderBase copy = (ValuesHolderBase) super.clone();
            copy.setterArgs = new java.lang.Object[1];
            copy.keyframes = keyframes == null ? null : keyframes.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public java.lang.Object clone() {
        return copyInternal();
    }
}
