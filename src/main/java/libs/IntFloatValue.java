/*
 * Keyframe carrying an int value beside the inherited fraction; copy and clone both build a new
 * instance from these two fields, and that constructor marks it as having a value.
 */
package libs;

public final class IntFloatValue extends Keyframe
{
    public int intValue;

    public IntFloatValue(final int intValue, final float fraction)
    {
        this.fraction = fraction;
        this.intValue = intValue;
        this.hasValue = true;
    }

    public IntFloatValue()
    {
    }

    @Override
    public final Keyframe copy()
    {
        return new IntFloatValue(this.intValue, this.fraction);
    }

    @Override
    public final Object getValue()
    {
        return this.intValue;
    }

    @Override
    public final void setValue(final Object o)
    {
        // Anything other than a boxed Integer, including null, is ignored and leaves both the
        // value and hasValue unchanged.
        if (o == null || o.getClass() != Integer.class)
            return;
        this.intValue = (int)o;
        this.hasValue = true;
    }

    @Override
    public final Object clone()
    {
        return new IntFloatValue(this.intValue, this.fraction);
    }
}
