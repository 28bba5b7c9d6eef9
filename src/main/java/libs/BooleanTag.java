/*
 * A BooleanOperation whose toString returns its fully qualified class name rather than its boolean
 * value.
 */
package libs;

public final class BooleanTag extends BooleanOperation {
    public BooleanTag(boolean value) {
        super(value);
    }

    @Override
    public final String toString() {
        return BooleanTag.class.getName();
    }
}
