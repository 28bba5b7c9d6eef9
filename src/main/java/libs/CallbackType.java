package libs;

/**
 * Hands each item of a remote listing to the loader that asked for it, as it arrives; stops
 * the listing once the loader's worker is cancelled.
 */
public final class CallbackType extends ItemType {

    public final FileListLoader loader;
    public final boolean showHidden;

    public CallbackType(FileListLoader loader, boolean showHidden) {
        this.loader = loader;
        this.showHidden = showHidden;
    }

    @Override
    public boolean isGvType(FileInfo fileInfo) {
        if (CancelChecks.isCancelled(this.loader.worker)) {
            return true;
        }
        this.loader.processItem(fileInfo, this.showHidden);
        return false;
    }
}
