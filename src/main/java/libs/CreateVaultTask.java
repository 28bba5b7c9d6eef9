package libs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import exceptions.AlreadyExistsException;

/**
 * Creates a .gocryptfs volume folder in the grid's current folder, writes its config under the
 * password, then opens the new volume in the paired grid; any failure ends in an error dialog.
 * The gocryptfs sibling of {@link EncfsFolderCreator}.
 */
public final class CreateVaultTask implements DialogAction {
    public final FileGridView storage;
    public final EditText nameField;
    public final GocryptFsConfig config;
    public final EditText passwordField;
    /** Whether the hashed key is kept, so the volume opens later without the password. */
    public final boolean cacheKey;
    public final Pair3 pair;
    public final View anchorView;
    public final MessageDialog callback;
    public final Activity activity;

    public CreateVaultTask(FileGridView storage, EditText nameField, GocryptFsConfig config, EditText passwordField, boolean cacheKey, Pair3 pair, View anchorView, MessageDialog callback, Activity activity) {
        this.storage = storage;
        this.nameField = nameField;
        this.config = config;
        this.passwordField = passwordField;
        this.cacheKey = cacheKey;
        this.pair = pair;
        this.anchorView = anchorView;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        try {
            String parent = this.storage.getIAdapter().currentPath;
            String path = StringUtils2.joinPath(parent, this.nameField.getText() + ".gocryptfs");
            ArchiveOptions backend = ConnectionManager.get(parent);
            // An existing folder of the same name aborts before anything is created.
            if (backend.findEntry(path) != null) {
                throw new AlreadyExistsException();
            }
            FileInfo folder = backend.createFolder(path);
            // Cancellation is checked after each slow step; the thrown exception goes through the
            // same error dialog as other failures.
            if (CancelState.isCancelled()) {
                throw new InterruptedException();
            }
            if (folder == null) {
                throw new NullPointerException();
            }
            GocryptFsExplorer volume = new GocryptFsExplorer(folder.path, backend);
            volume.writeWithCipher(this.config, this.passwordField.getText().toString(), this.cacheKey);
            if (CancelState.isCancelled()) {
                throw new InterruptedException();
            }
            ConnectionManager.register(folder.path, volume);
            // The new volume is opened in the paired grid view.
            final FileGridView target = this.pair.second;
            final String volumePath = folder.path;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    target.setCurrentPath(volumePath);
                    target.reload(true);
                }
            });
            this.activity.runOnUiThread(new DialogTask(this.callback, (byte) 16));
        } catch (Throwable e) {
            // Every Throwable is reported on the UI thread.
            this.activity.runOnUiThread(new ErrorDialogTask(e, this.activity, (byte) 0));
        }
    }
}
