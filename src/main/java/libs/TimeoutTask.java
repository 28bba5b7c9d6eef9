package libs;

/**
 * The timeout of a whole call: when it runs out on the watchdog thread, the call is cancelled,
 * which closes its connection's socket and so ends any blocked read or write.
 */
public final class TimeoutTask extends AsyncTimeout {
    public final ConnectionHolder holder;
    public final byte kind;

    public TimeoutTask(ConnectionHolder holder, byte kind) {
        this.holder = holder;
        this.kind = kind;
    }

    /** Sets the time the call may take, in milliseconds; 0 means no limit. */
    public TimeoutTask setTimeout(long millis) {
        withLimit(java.util.concurrent.TimeUnit.MILLISECONDS.toNanos(millis));
        return this;
    }

    @Override
    protected void timedOut() {
        holder.cancel();
    }
}
