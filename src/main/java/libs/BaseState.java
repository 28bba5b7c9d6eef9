package libs;

/**
 * A state that holds one value and can take another state's value.
 */
public class BaseState {

    /** The state's value. */
    public Object value;

    /** Takes the other state's value. */
    public void copyFrom(BaseState other) {
        this.value = other.value;
    }
}
