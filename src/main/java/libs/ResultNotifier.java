package libs;

/** Tells the user, on the thread it is run on, whether an addon was installed: "done" or "failed". */
public final class ResultNotifier implements Runnable {
    public final byte kind;
    public final boolean success;

    public ResultNotifier(byte kind, boolean success) {
        this.kind = kind;
        this.success = success;
    }

    @Override
    public void run() {
        Toaster.show(this.success ? StringResourceIds.done : StringResourceIds.failed);
    }
}
