/*
 * Handles a dialog result by creating a folder named after the name field plus ".encfs" in the
 * storage view's current path, setting it up as an encrypted file system with the chosen options
 * and password, and then opening it. The steps run in a fixed order: existence check, folder
 * creation, a cancellation check, file system initialization, a second cancellation check, then
 * navigation. Any throwable, cancellation included, ends up as an error dialog posted to the UI
 * thread; success posts a DialogTask with code 16 instead.
 */
package libs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenbemex.AppImpl;

import exceptions.AlreadyExistsException;

public final class EncfsFolderCreator implements DialogAction {
   public final FileGridView storage;
   public final EditText nameField;
   public final CipherHeader options;
   public final EditText passwordField;
   public final Pair3 pair;
   public final View anchorView;
   public final MessageDialog callback;
   public final Activity activity;

   public EncfsFolderCreator(FileGridView storage, EditText nameField, CipherHeader options, EditText passwordField, Pair3 pair, View anchorView, MessageDialog callback, Activity activity) {
      this.storage = storage;
      this.nameField = nameField;
      this.options = options;
      this.passwordField = passwordField;
      this.pair = pair;
      this.anchorView = anchorView;
      this.callback = callback;
      this.activity = activity;
   }

   @Override
   public final void onResult(ActionResult result) {
      try {
         String path = StringUtils2.joinPath(this.storage.getIAdapter().currentPath, this.nameField.getText() + ".encfs");
         // An existing entry at the target path aborts the call before anything is created.
         if(this.storage.getIAdapter().getFileSystem().find(path) != null) {
            throw new AlreadyExistsException();
         }

         TaskHandle monitor = TaskHandles.obtain();
         FileInfo folder = AppImpl.fileManager.createFolder(this.storage.getIAdapter().currentPath, this.nameField.getText() + ".encfs", false, 755, monitor);
         // The monitor is finished before the cancellation check, so it is closed even when the
         // work was cancelled.
         monitor.finish();
         if(CancelState.isCancelled()) {
            throw new InterruptedException();
         }

         // A null folder is turned into an exception so that the shared catch reports it.
         if(folder == null) {
            throw new NullPointerException();
         }

         ((EncfsFileSystem)ConnectionManager.resolve(folder.getPath(), null, true, true)).initialize(this.options, this.passwordField.getText().toString());
         if(CancelState.isCancelled()) {
            throw new InterruptedException();
         }

         EncryptionDialogListener tab = this.pair.first;
         FileGridView target = this.pair.second;
         BookmarksDrawer panel = tab.host;
         // The folder opens in the pair's second view, with the drawer panel taken from the first
         // element's host.
         FolderOpener.open(panel.activity, this.anchorView, folder, this.callback, panel, target, null, true);
         this.activity.runOnUiThread(new DialogTask(this.callback, (byte)16));
      } catch (Throwable e) {
         this.activity.runOnUiThread(new ErrorDialogTask(e, this.activity, (byte)0));
      }
   }
}
