package libs;

/** A result together with the messages (warnings) produced while reading it. */
public final class ResultPair {
    public final Object value;
    public final java.util.List messages;

    public ResultPair(Object value, java.util.List messages) {
        this.value = value;
        this.messages = messages;
    }
}
