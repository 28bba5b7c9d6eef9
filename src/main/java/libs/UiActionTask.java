package libs;

/**
 * The same deferred action as {@link MessageTask}, under the name some callers use: kind chooses
 * the job, first and second are its target and argument. {@link #run} hands on to MessageTask.
 */
public final class UiActionTask implements Runnable {
    public final Object first;
    public final Object second;
    public final byte kind;

    public UiActionTask(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /** Runs the job of {@link #kind}, as {@link MessageTask#run} does. */
    @Override
    public void run() {
        new MessageTask(first, second, kind).run();
    }
}
