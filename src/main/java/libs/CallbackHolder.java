package libs;

/**
 * Holds the callback that the data of an operation goes to.
 */
public final class CallbackHolder {
    private final DataCallback callback;

    public CallbackHolder(DataCallback callback) {
        this.callback = callback;
    }

    /** The callback the data goes to. */
    public DataCallback getCallback() {
        return callback;
    }
}
