package libs;

/**
 * An animator of one property of a view or drawable, given as a property accessor.
 */
public final class PropertyAnimation extends PropertyAnimator {
    public PropertyAnimation(Object target, ViewProperty property) {
        super(target, property);
    }
}
