package libs;

/**
 * Tells the user why the e-book reader closed, once it has closed: kind 9 when the PDF addon is
 * missing, kind 7 when the format is not supported, kind 8 when opening failed.
 */
public final class WorkerTask implements Runnable {

    public final byte kind;

    public WorkerTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                Toaster.show(StringResourceIds.install_update_addon);
                break;
            case 7:
                Toaster.show(StringResourceIds.not_supported);
                break;
            default:
                Toaster.showFailure();
                break;
        }
    }
}
