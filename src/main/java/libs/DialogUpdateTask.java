/*
 * Runs one of three steps for a permission dialog, picked by the kind byte. Kind 0 resolves the
 * linked file entry and posts a kind 1 task carrying the result to the app handler. Kind 1 fills
 * in the permission text, or reports failure and dismisses the dialog. Any other kind writes the
 * entry into the header view and announces the change.
 */
package libs;

import android.widget.TextView;

public final class DialogUpdateTask implements Runnable {
    public final FileInfo file;
    public final byte kind;
    public final PermissionDialog dialog;

    public DialogUpdateTask(PermissionDialog permissionDialog, FileInfo fileEntry, byte kind) {
        this.kind = kind;
        this.dialog = permissionDialog;
        this.file = fileEntry;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FileInfo bundle = this.file;
                PermissionDialog dialog = this.dialog;
                FileInfo resolved = FileInfoDialog.resolveLinked(bundle);
                AppContext.getHandler().post(new DialogUpdateTask(dialog, resolved, (byte) 1));
                return;
            case 1:
                FileInfo fileEntry = this.file;
                PermissionDialog dialog2 = this.dialog;
                // A null entry or a name under ten characters cannot give the nine-character slice
                // below (indices 1 to 9, e.g. "abcdefghij" gives "bcdefghij").
                if (fileEntry == null || StringUtils.isEmpty(fileEntry.getDisplayName()) || fileEntry.getDisplayName().length() < 10) {
                    Logger3.i("PermissionDialog", "No file!");
                    Toaster.cancel();
                    Toaster.showRes(StringRes.failed);
                    dialog2.dismiss();
                } else {
                    java.lang.String substring = fileEntry.getDisplayName().substring(1, 10);
                    Logger3.debug("PermissionDialog", "Permission: " + substring);
                    dialog2.setPermission(substring);
                }
                // The watcher is attached on both branches, and only after the permission text has
                // been set.
                dialog2.input.addTextChangedListener(dialog2.watcher);
                return;
            default:
                FileInfo bundle2 = this.file;
                PermissionDialog dialog3 = this.dialog;
                // This path takes the same slice with no length check, so it expects a display
                // name of at least ten characters.
                ChunkWriter binding = dialog3.headerBinding;
                ((FileInfoDialog) binding.hashMap).currentItem = bundle2;
                ((TextView) ((FileInfoDialog) binding.hashMap).findViewById(binding.length)).setText(new StringBuilder(bundle2.getDisplayName().substring(1, 10)).append("  ").append(FileOperations.parseOctalMode(bundle2.getDisplayName())).append("  >").toString());
                // The header reads the nine-character slice, two spaces, the octal mode, then
                // "  >".
                bundle2.cached = true;
                Log2.notifyChanged(bundle2);
                return;
        }
    }
}
