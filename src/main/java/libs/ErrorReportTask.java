package libs;

/**
 * Kinds 0 and 1 show the error as a toast. Any other kind logs it under the GalleryView tag.
 */
public final class ErrorReportTask implements Runnable {
    public final byte kind;
    public final Throwable error;

    public ErrorReportTask(Throwable th, byte b) {
        this.kind = b;
        this.error = th;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Throwable th = this.error;
        switch (this.kind) {
            case 0:
                Toaster.show(StringUtils2.describe(th));
                return;
            case 1:
                Toaster.show(StringUtils2.describe(th));
                return;
            default:
                String message = StringUtils2.describe(th);
                AppLog.errorFormat("GalleryView", "Loading failed!", message);
                return;
        }
    }
}
