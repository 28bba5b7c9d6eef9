package libs;

/** A result together with the messages (warnings) produced while reading it. */
public final class ResultPair {
    public final Object value;
    public final Iterable messages;

    public ResultPair(Object value, Iterable messages) {
        this.value = value;
        this.messages = messages;
    }
}
