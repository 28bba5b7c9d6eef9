package libs;

/**
 * Hands loaded content to a callback on the thread it is posted to; kind 17 gives a command's
 * standard output and error text (each with its heading) to the callback that shows them.
 */
public final class ContentLoadedTask implements Runnable {
    public final byte kind;
    public final Action3 callback;
    public final String first;
    public final String second;
    /** Whether the content is an error report rather than a result. */
    public final boolean failed;

    public ContentLoadedTask(byte kind, Action3 callback, String first, String second, boolean failed) {
        this.kind = kind;
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.failed = failed;
    }

    @Override
    public void run() {
        callback.invoke(first, second);
    }
}
