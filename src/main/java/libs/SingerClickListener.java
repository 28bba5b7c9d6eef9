/*
 * Click handler for a signing dialog. The byte given at construction chooses between signing with
 * an existing key file (0) and, for any other value, a key path that must not exist yet. Both
 * branches read the key path, password and selected key type from the clicked view's hierarchy,
 * stop when a field is empty, and pass the stored path, dialog, file name, options, mode and three
 * flags unchanged to KeyStoreUtils.sign. Failures are logged under the tag Singer and shown as a
 * failed toast.
 */
package libs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.io.InputStream;

public final class SingerClickListener implements View.OnClickListener {
    /**
     * A value of 0 selects the existing-key branch; every other value selects the new-path branch.
     */
    public final byte action;
    public final Activity activity;
    public final java.lang.String path;
    public final java.lang.String fileName;
    public final int mode;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final MessageDialog owner;
    public final DeferredAction options;

    public SingerClickListener(Activity act, java.lang.String path, MessageDialog dialog, java.lang.String filename, DeferredAction opts, int mode, boolean f1, boolean f2, boolean f3, byte which) {
        action = which;
        activity = act;
        this.path = path;
        owner = dialog;
        fileName = filename;
        options = opts;
        this.mode = mode;
        flagOne = f1;
        flagTwo = f2;
        flagThree = f3;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            final java.lang.String path = this.path;
            final MessageDialog dialog = this.owner;
            final java.lang.String fname = this.fileName;
            final DeferredAction opts = this.options;
            final int mode = this.mode;
            final boolean f1 = this.flagOne;
            final boolean f2 = this.flagTwo;
            final boolean f3 = this.flagThree;
            final MiCombo type = (MiCombo) OptionDialog.findView(v, StringResourceIds.key_type);
            final EditText kpath = (MiEditText) OptionDialog.findView(v, StringResourceIds.enter_key_path);
            final Activity act = activity;
            // Fields are checked in order; the password field is looked up only after the key path
            // passes.
            if (!OptionDialog.failIfEmpty(act, kpath, StringResourceIds.enter_key_path)) {
                final EditText kpass = (MiEditText) OptionDialog.findView(v, StringResourceIds.enter_pass);
                if (!OptionDialog.failIfEmpty(act, kpass, StringResourceIds.enter_pass)) {
                    try {
                        final java.lang.String p1 = kpath.getText().toString();
                        kpass.getText().toString();
                        // The password is passed to sign as a char array.
                        final char[] pass = kpass.getText().toString().toCharArray();
                        final java.lang.String kname = (java.lang.String) type.getSelectedItem();
                        // A null result from ArchiveWalker.findFile means the key file is missing,
                        // so the user sees a not-exists toast.
                        final FileInfo poller = ArchiveWalker.findFile(p1);
                        if (poller == null) {
                            Toaster.show(act, StringResourceIds.not_exists, 0, false);
                            return;
                        }
                        java.lang.String actualAlgo;
                        InputStream inputStream = null;
                        try {
                            inputStream = poller.openStream(0L);
                            actualAlgo = KeyUtils.readKeyType(inputStream);
                        } finally {
                            // The stream is closed whether or not reading the key type fails.
                            ByteUtils2.closeStream(inputStream);
                        }
                        // Signing proceeds only when the type read from the file equals the type
                        // picked in the combo; otherwise the detected type is shown as a toast.
                        if (actualAlgo.equals(kname)) {
                            // The first argument is false in this existing-file branch; the other
                            // branch passes true.
                            KeyStoreUtils.sign(false, act, path, dialog, poller, pass, fname, kname, opts, mode, f1, f2, f3);
                        } else {
                            Toaster.showText(act, actualAlgo, 0, false);
                        }
                    } catch (final Throwable e) {
                        AppLog.errorTagged("Singer", StringUtils2.getErrorMessage(e));
                        Toaster.show(act, StringResourceIds.failed, 0, false);
                    }
                }
            }
            return;
        }
        final java.lang.String path = this.path;
        final MessageDialog dialog = this.owner;
        final java.lang.String fname = this.fileName;
        final DeferredAction opts = this.options;
        final int mode = this.mode;
        final boolean f1 = this.flagOne;
        final boolean f2 = this.flagTwo;
        final boolean f3 = this.flagThree;
        final MiCombo type = (MiCombo) OptionDialog.findView(v, StringResourceIds.key_type);
        final EditText kpath = (MiEditText) OptionDialog.findView(v, StringResourceIds.enter_key_path);
        final Activity act = activity;
        if (!OptionDialog.failIfEmpty(act, kpath, StringResourceIds.enter_key_path)) {
            final EditText kpass = (MiEditText) OptionDialog.findView(v, StringResourceIds.enter_pass);
            if (!OptionDialog.failIfEmpty(act, kpass, StringResourceIds.enter_pass)) {
                try {
                    final java.lang.String p1 = kpath.getText().toString();
                    final char[] pass = kpass.getText().toString().toCharArray();
                    final java.lang.String atype = (java.lang.String) type.getSelectedItem();
                    final FileInfo poller = ArchiveWalker.findFile(p1);
                    // Here the path must not exist yet, so an existing file stops the action with
                    // a file-exists toast.
                    if (poller != null) {
                        Toaster.show(act, StringResourceIds.file_exists, 0, false);
                        return;
                    }
                    // A FileInfo is built for the not-yet-existing path, using
                    // ConnectionManager.get for that same path, and is passed to sign with true as
                    // the first argument.
                    KeyStoreUtils.sign(true, act, path, dialog, FileInfo.create(p1, "", ConnectionManager.get(p1), false),
                            pass, fname, atype, opts, mode, f1, f2, f3);
                } catch (final Exception e) {
                    AppLog.errorTagged("Singer", StringUtils2.getErrorMessage(e));
                    Toaster.show(act, StringResourceIds.failed, 0, false);
                }
            }
        }
    }
}
