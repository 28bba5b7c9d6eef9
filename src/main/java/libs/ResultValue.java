package libs;

/**
 * The value a pending result completed with; wrapped so that null is a value too.
 */
public final class ResultValue {
    public final Object value;

    public ResultValue(Object value) {
        this.value = value;
    }
}
