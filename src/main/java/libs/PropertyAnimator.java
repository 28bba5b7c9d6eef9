package libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Animates one float property of an object, given as a property accessor or as the name of a
 * setter ("alpha" calls setAlpha(float)). playState is 1 while it runs and 0 otherwise.
 */
public class PropertyAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final ViewProperty property;
    public final String propertyName;
    /** Applied when the animation starts; null keeps the default one. */
    public TimeInterpolator interpolator;
    public int playState;
    public boolean started;
    public Method setter;

    public PropertyAnimator(Object target, ViewProperty property) {
        this(target, property, null);
    }

    public PropertyAnimator(Object target, ViewProperty property, String propertyName) {
        this.target = target;
        this.property = property;
        this.propertyName = propertyName;
        addUpdateListener(this);
        addListener(new AnimatorListenerAdapter() {
            // Also reached when a group starts this animator without calling start().
            @Override
            public void onAnimationStart(Animator animation) {
                if (interpolator != null && getInterpolator() != interpolator) {
                    setInterpolator(interpolator);
                }
                started = true;
                playState = 1;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playState = 0;
                started = false;
            }
        });
    }

    /**
     * An animator of the named float property of target between the given values.
     */
    public static PropertyAnimator ofFloat(Object target, String propertyName, float... values) {
        PropertyAnimator animator = new PropertyAnimator(target, null, propertyName);
        animator.setFloatValues(values);
        return animator;
    }

    public final void setValues(float... values) {
        setFloatValues(values);
    }

    /**
     * Puts the target at the first value at once, before the animation runs.
     */
    public final void prepare() {
        // Seeking to the start reports the first value to the update listener, this animator.
        setCurrentFraction(0F);
    }

    @Override
    public PropertyAnimator setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    @Override
    public void start() {
        if (interpolator != null) {
            setInterpolator(interpolator);
        }
        started = true;
        playState = 1;
        super.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        if (value == null) {
            return;
        }
        if (property != null) {
            property.set(target, value);
            return;
        }
        try {
            if (setter == null) {
                String name = "set" + propertyName.substring(0, 1).toUpperCase(Locale.ROOT) + propertyName.substring(1);
                setter = target.getClass().getMethod(name, float.class);
            }
            setter.invoke(target, value);
        } catch (Exception e) {
            AppLog.errorTagged("PropertyAnimator", propertyName + ": " + e);
        }
    }
}
