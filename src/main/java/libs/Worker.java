/*
 * Runs one of several deferred actions chosen by kind, taking up to five untyped arguments that
 * each case casts back to the types it expects. Kinds 0 and 3 start a conversion or an extraction
 * on their host, kind 1 checks input and posts a follow-up task to the UI thread, kind 2 walks
 * from a source path to a target path and records the outcome in a ProgressState, and kind 4 hands
 * a DeferredAction to DialogHost. Any other kind fills in a progress dialog's source and target
 * display paths. The fields must hold the types the chosen case casts to, or run throws
 * ClassCastException.
 */
package libs;

import android.app.Activity;
import android.widget.EditText;

import java.io.Serializable;
import java.lang.Object;
import java.lang.String;
import java.util.HashSet;
import java.util.Properties;

public final class Worker implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final byte kind;
    
    public Worker(Object first, Object second, Object third, Object fourth, Object fifth, byte kind){
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
    
    /**
     * Same fields as the first constructor, but with third typed as String and fifth as
     * Serializable, and fourth given before third.
     */
    public Worker(Object first, Object second, Object fourth, String third, Serializable fifth, byte kind){
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.fifth = fifth;
    }
    
    /**
     * Fixes kind 2; progress goes into second and the password into third, matching the casts in
     * case 2.
     */
    public Worker(FileInfo info, String password, ProgressState progress, String source, String target){
        this.kind = 2;
        this.first = info;
        this.third = password;
        this.second = progress;
        this.fourth = source;
        this.fifth = target;
    }
    
    @Override
    public final void run() {
        switch (kind){
            // Kind 0 starts a conversion on the click listener's host with the source's path, the
            // third string, the options and the properties.
            case 0:{
                ((ConvertItemClickListener) first).host.startConvert(
                        ((ArchiveSource) second).path, (String) third, (ArchiveOptions) fourth, (Properties) fifth
                );
                break;
            }
            case 1:{
                FileInfo file1 = (FileInfo) first;
                EditText text = (EditText) second;
                Activity activity = (Activity) third;
                Action3 action = (Action3) fourth;
                MessageDialog dialog = (MessageDialog) fifth;
                // Validation runs on the current thread and either outcome is posted to the UI
                // thread: a kind 18 task with action and dialog on success, a kind 17 task with
                // activity and text otherwise.
                if (ArchiveOptions.validateInput(file1, text.getText().toString())) {
                    activity.runOnUiThread(new TaskRunnable3(action, dialog, (byte)18));
                } else {
                    activity.runOnUiThread(new TaskRunnable3(activity, text, (byte)17));
                }
                break;
            }
            case 2:{
                FileInfo info = (FileInfo) this.first;
                String password = (String) third;
                ProgressState progress = (ProgressState) this.second;
                String source = (String) this.fourth;
                String target = (String) this.fifth;
                
                try {
                    Thread currentThread = Thread.currentThread();
                    // If the resolved connection accepts the path and no password was given, the
                    // walk is skipped and the error is set to NEED_PASSWORD.
                    if (ConnectionManager.resolve(info.path, null, true, true).accepts(info.path) && StringUtils2.isEmpty(password)) {
                        progress.error = "NEED_PASSWORD";
                    } else {
                        // The listener gets this thread and progress, so progress is updated while
                        // the walk runs.
                        ArchiveWalker.walk(source, target, new TaskProgressListener(currentThread, progress, (byte) 1), password);
                    }
                } catch (Throwable th) {
                    // Any failure becomes a text error; a message containing "Wrong Password?" is
                    // replaced by the localized wrong_key string.
                    progress.error = StringUtils2.describe(th);
                    if (progress.error.contains("Wrong Password?")) {
                        progress.error = ResHelper.getString(StringRes.wrong_key);
                    }
                } finally {
                    // progress already holds the bytes done, as the listener wrote them. finished
                    // is set last and is set on every path, including failures.
                    progress.finished = true;
                }
                break;
            }
            case 3:{
                ((BookmarksDrawer) first).executeWithFlag(
                        false, (HashSet) second, (ArchiveOptions) fourth, (String) third, StringRes.extract, false, (Properties) fifth
                );
                break;
            }
            case 4:{
                DialogHost dialogHost = (DialogHost) this.first;
                Activity activity2 = (Activity) this.second;
                HashSet<FileInfo> list = (HashSet) this.third;
                FileInfo file2 = (FileInfo) this.fourth;
                Action4 action2 = (Action4) this.fifth;
                // Kind 4 wraps the host, activity, set, file and action in a kind 2 DeferredAction
                // and passes it to runWithActivity.
                DialogHost.runWithActivity(activity2, new DeferredAction(dialogHost, activity2, list, file2, action2, (byte)2));
                break;
            }
            default:{
                // Covers every other kind value, including negative bytes.
                TagHelper tagHelper = (TagHelper) this.first;
                ArchiveSource archiveSource = (ArchiveSource) this.second;
                ProgressDialog progressDialog = (ProgressDialog) this.fourth;
                String string = (String) this.third;
                String str2 = (String) this.fifth;
                tagHelper.bind(archiveSource, progressDialog);
                // Both paths are resolved for display with false before being stored on the
                // dialog.
                String resolveDisplayPath = HubUtils.resolveDisplayPath(string, false);
                String resolveDisplayPath2 = HubUtils.resolveDisplayPath(str2, false);
                progressDialog.sourceDisplay = resolveDisplayPath;
                progressDialog.targetDisplay = resolveDisplayPath2;
            }
        }
    }
}
