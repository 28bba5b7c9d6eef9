package libs;

/**
 * An action run with a list of arguments, answering whether it was handled. Implementations
 * name the method after what they do ({@code execute}, {@code handle}, {@code call}, {@code run},
 * {@code invoke}, {@code render} or {@code accept}) and override exactly one of these names.
 * Each name hands on to the next one in that order, and the last back to the first, so whichever
 * name a caller uses reaches the one method the implementation overrides.
 */
public interface Action3 {
    /** Runs the action with {@code args}; true when it was handled. */
    default boolean execute(Object... args) { return handle(args); }

    default boolean handle(Object... args) { return call(args); }

    default boolean call(Object... args) { return run(args); }

    default boolean run(Object... args) { return invoke(args); }

    default boolean invoke(Object... args) { return render(args); }

    default boolean render(Object... args) { return accept(args); }

    default boolean accept(Object... args) { return execute(args); }

    default boolean complete(Object... args) { return execute(args); }

    default boolean perform(Object... args) { return execute(args); }

    default boolean touch() { return execute(); }

    default boolean onDone() { return execute(); }

    default boolean onClosed() { return execute(); }

    default boolean onChunk() { return execute(); }

    default boolean apply(long value, boolean flag) { return execute(value, flag); }

    default boolean onFile(Object entry) { return execute(entry); }

    default boolean onInput(String text) { return execute(text); }
}
