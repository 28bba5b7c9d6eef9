package libs;

/**
 * Posted on the main thread while a USB drive is being set up. Kind 0 tells the user to wait;
 * any other kind takes that notice away once the drive is set up.
 */
public final class UsbStatusTask implements Runnable {
    public final byte kind;

    public UsbStatusTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            Toaster.show(StringResourceIds.waiting);
        } else {
            Toaster.cancel();
        }
    }
}
