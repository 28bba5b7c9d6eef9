/*
 * A keyframe holding any object at a fractional position. hasValue tracks whether the value is
 * non-null. copy and clone both build a new holder with the same fraction and the same object
 * reference.
 */
package libs;

public final class ObjectHolder extends Keyframe {
    public Object value;

    public ObjectHolder(float position, Object value){
        fraction = position;
        this.value = value;
        hasValue = value != null;
        if(hasValue)
            value.getClass();
     }


	@Override
	public Keyframe copy(){
            return new ObjectHolder(fraction, value);
    }

    @Override
    public Object getValue(){
        return value;
    }


	@Override
	public void setValue(Object value){
            this.value = value;
            // Keeps hasValue in step with the value when it is replaced, including with null.
            hasValue = value != null;
    }

    @Override
    public Object clone(){
        return new ObjectHolder(fraction, value);
    }
}
