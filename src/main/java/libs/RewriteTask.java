package libs;

/**
 * Writes an archive anew behind a waiting dialog (the main menu's "rewrite" for a zip opened as a
 * folder, after its key when it is encrypted); see {@link ArchiveOptions#rewrite(ActionResult)}.
 * The outcome is shown as a toast.
 */
public final class RewriteTask implements DialogAction {
    public final ArchiveOptions fileSystem;
    public final byte kind;

    public RewriteTask(ArchiveOptions fileSystem, byte kind) {
        this.fileSystem = fileSystem;
        this.kind = kind;
    }

    @Override
    public void onResult(ActionResult result) {
        try {
            fileSystem.rewrite(result);
            Toaster.showMessageRes(StringResourceIds.done);
        } catch (Throwable e) {
            AppLog.errorTagged("REWRITE", StringUtils2.describe(e));
            Toaster.show(StringUtils2.describe(e));
        }
    }
}
