package libs;

/** Shows a short notice (kind 2: the "saving" message) on the thread it is run on. */
public final class SavingNotice implements Runnable {
    public final byte kind;
    public final int messageId;

    public SavingNotice(byte kind, int messageId) {
        this.kind = kind;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Toaster.show(this.messageId);
    }
}
