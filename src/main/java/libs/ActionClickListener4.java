/*
 * Handles a click on a message dialog's button for a single file item. Each branch dismisses the
 * dialog, puts the item into a new one-element set and hands a background task to
 * DialogHolder.run, along with the activity and callback. The action byte picks the task: values 0
 * and 1 build a SelectionOpTask, and any other value builds a FileOpTask.
 */
package libs;

import android.app.Activity;

import java.util.HashSet;

public final class ActionClickListener4 implements android.view.View.OnClickListener {
    public final byte action;
    public final DialogHost owner;
    public final MessageDialog dialog;
    public final FileInfo item;
    public final Activity activity;
    public final Action4 callback;

    public ActionClickListener4(DialogHost dialogHost, MessageDialog messageDialog, FileInfo fileInfo, Activity activity, Action4 action4, byte b) {
        this.action = b;
        this.owner = dialogHost;
        this.dialog = messageDialog;
        this.item = fileInfo;
        this.activity = activity;
        this.callback = action4;
    }

    @Override
    public final void onClick(android.view.View view) {
        BaseDialog baseDialog = this.dialog;
        switch (this.action) {
            case 0:
                DialogHost dialogHost = this.owner;
                // getClass() only forces a NullPointerException when owner is null, and it does so
                // before the dialog is dismissed.
                dialogHost.getClass();
                baseDialog.dismiss();
                HashSet hashSet = new HashSet();
                FileInfo fileInfo = this.item;
                hashSet.add(fileInfo);
                Activity activity = this.activity;
                Action4 action4 = this.callback;
                // Action 0 passes mode byte 1 to SelectionOpTask, while action 1 (below) passes
                // mode byte 0.
                DialogHolder.run(activity, true, true, new SelectionOpTask(dialogHost, hashSet, fileInfo, activity, action4, (byte) 1));
                return;
            case 1:
                DialogHost dialogHost2 = this.owner;
                dialogHost2.getClass();
                baseDialog.dismiss();
                HashSet hashSet2 = new HashSet();
                FileInfo fileInfo2 = this.item;
                hashSet2.add(fileInfo2);
                Activity activity2 = this.activity;
                Action4 action42 = this.callback;
                DialogHolder.run(activity2, true, true, new SelectionOpTask(dialogHost2, hashSet2, fileInfo2, activity2, action42, (byte) 0));
                return;
            default:
                baseDialog.dismiss();
                HashSet hashSet3 = new HashSet();
                FileInfo fileInfo3 = this.item;
                hashSet3.add(fileInfo3);
                DialogHost dialogHost3 = this.owner;
                Activity activity3 = this.activity;
                Action4 action43 = this.callback;
                // Any action other than 0 or 1 runs a FileOpTask, with null as its fourth
                // argument.
                DialogHolder.run(activity3, true, true, new FileOpTask(dialogHost3, hashSet3, fileInfo3, null, activity3, action43));
                return;
        }
    }
}
