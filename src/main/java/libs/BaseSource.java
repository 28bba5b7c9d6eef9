package libs;

public abstract class BaseSource implements TagValue {
    /**
     * Abstract base for TagValue implementations; it adds no state or behaviour.
     */
    public BaseSource() {
    }
}
