package libs;

/**
 * One keyframe of an animated value: the fraction of the animation it stands at (0 to 1) and the
 * value there, if it has one. Subclasses hold values of one type.
 */
public abstract class Keyframe implements Cloneable {
    /** Where in the animation this keyframe stands, from 0 to 1. */
    public float fraction;
    /** Whether a value was set. */
    public boolean hasValue;

    /** The value at this keyframe. */
    public abstract Object getValue();

    /** Sets the value at this keyframe. */
    public abstract void setValue(Object value);

    /** A keyframe with the same fraction and value. */
    public abstract Keyframe copy();

    @Override
    public Object clone() {
        return copy();
    }
}
