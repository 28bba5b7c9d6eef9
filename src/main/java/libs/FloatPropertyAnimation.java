package libs;

import java.lang.reflect.Method;

/**
 * An {@link AnimationState} that writes each frame's value to a float property of its target
 * (e.g. "alpha" through the target's setAlpha(float)).
 */
public class FloatPropertyAnimation extends AnimationState {
    public final Object target;
    public final String propertyName;
    private Method setter;

    public FloatPropertyAnimation(Object target, String propertyName, float... values) {
        super(values);
        this.target = target;
        this.propertyName = propertyName;
        addUpdateListener(new Invalidatable() {
            @Override
            public void onAnimationUpdate(AnimationState state) {
                apply((Float) state.getAnimatedValue());
            }
        });
    }

    /** Animates the property of target named propertyName through the values. */
    public static FloatPropertyAnimation ofFloat(Object target, String propertyName, float... values) {
        return new FloatPropertyAnimation(target, propertyName, values);
    }

    /** Calls the property's setter with value; a target without one is logged once and skipped. */
    private void apply(float value) {
        try {
            if (setter == null) {
                String name = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
                setter = target.getClass().getMethod(name, float.class);
            }
            setter.invoke(target, value);
        } catch (ReflectiveOperationException e) {
            AppLog.errorWithThrowable("FloatPropertyAnimation", "No float property " + propertyName, e);
            cancel();
        }
    }
}
