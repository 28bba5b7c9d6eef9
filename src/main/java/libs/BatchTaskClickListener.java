/*
 * Handles a click that starts one background file operation per selected item. For each item it
 * copies the current form text into fixed slots of the shared values array and builds a target
 * FileInfo from the item's path and a timestamped name. It then hands source, target, values, tag
 * editor, action and dialog to a FileOpTask run through DialogHolder. Every task receives the same
 * values array, refilled with the same form text on each pass. Any failure while building or
 * starting tasks replaces the current toast with the generic failure message.
 */
package libs;

import android.app.Activity;
import android.view.View;

import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public final class BatchTaskClickListener implements View.OnClickListener {
    /**
     * Each element is cast to FileInfo in onClick, so any other element ends the loop with the
     * failure toast.
     */
    public final HashSet items;
    /**
     * onClick writes only indexes 3, 6, 7 and 8 through 18, so the array needs at least 19
     * entries, and the other slots keep whatever the caller put there.
     */
    public final Object[] values;
    public final MiEditText nameField;
    public final MiCombo modeCombo;
    public final AtomicLong lastTimestamp;
    public final long originalTimestamp;
    public final MiEditText extraField1;
    public final MiEditText extraField2;
    public final MiEditText extraField3;
    public final MiEditText extraField4;
    public final MiEditText extraField5;
    public final MiEditText extraField6;
    public final MiEditText extraField7;
    public final MiEditText extraField8;
    public final MiEditText extraField9;
    public final MiEditText extraField10;
    public final MiEditText extraField11;
    public final MessageDialog messageDialog;
    public final Activity activity;
    public final TagEditorView tagEditor;
    public final Action4 action;

    public BatchTaskClickListener(DialogHost timestamp, HashSet items, Object[] values, MiEditText nameField, MiCombo modeCombo, AtomicLong lastTimestamp, long originalTimestamp, MiEditText extraField1, MiEditText extraField2, MiEditText extraField3, MiEditText extraField4, MiEditText extraField5, MiEditText extraField6, MiEditText extraField7, MiEditText extraField8, MiEditText extraField9, MiEditText extraField10, MiEditText extraField11, MessageDialog messageDialog, Activity activity, TagEditorView tagEditor, Action4 action) {
        this.items = items;
        this.values = values;
        this.nameField = nameField;
        this.modeCombo = modeCombo;
        this.lastTimestamp = lastTimestamp;
        this.originalTimestamp = originalTimestamp;
        this.extraField1 = extraField1;
        this.extraField2 = extraField2;
        this.extraField3 = extraField3;
        this.extraField4 = extraField4;
        this.extraField5 = extraField5;
        this.extraField6 = extraField6;
        this.extraField7 = extraField7;
        this.extraField8 = extraField8;
        this.extraField9 = extraField9;
        this.extraField10 = extraField10;
        this.extraField11 = extraField11;
        this.messageDialog = messageDialog;
        this.activity = activity;
        this.tagEditor = tagEditor;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HashSet hashSet = this.items;
        Object[] objArr = this.values;
        MiEditText miEditText = this.nameField;
        MiCombo miCombo = this.modeCombo;
        AtomicLong atomicLong = this.lastTimestamp;
        long j = this.originalTimestamp;
        MiEditText miEditText2 = this.extraField1;
        MiEditText miEditText3 = this.extraField2;
        MiEditText miEditText4 = this.extraField3;
        MiEditText miEditText5 = this.extraField4;
        MiEditText miEditText6 = this.extraField5;
        MiEditText miEditText7 = this.extraField6;
        MiEditText miEditText8 = this.extraField7;
        MiEditText miEditText9 = this.extraField8;
        MiEditText miEditText10 = this.extraField9;
        MiEditText miEditText11 = this.extraField10;
        MiEditText miEditText12 = this.extraField11;
        MessageDialog messageDialog = this.messageDialog;
        Activity activity = this.activity;
        TagEditorView tagEditorView = this.tagEditor;
        Action4 action4 = this.action;
        try {
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                ArchiveOptions options = fileInfo.getOptions();
                // The new name puts the current millis before the file name: at millis 1234, a.txt
                // becomes 1234-a.txt, joined to the item's path. The item's own options are
                // reused.
                FileInfo target = FileInfo.create(StringUtils2.joinPath(fileInfo.getPath(), System.currentTimeMillis() + "-" + fileInfo.getFileName()), "", options, false);
                // Concatenating with "" turns the editable text into a String, and it turns a null
                // combo selection into the text "null".
                objArr[3] = "" + ((Object) miEditText.getText());
                objArr[6] = "" + ((Object) miCombo.getSelectedItem());
                // Slot 7 is replaced only when the timestamp has moved away from the value given
                // at construction; otherwise the caller's slot 7 stays as is.
                if (atomicLong.get() != j) {
                    objArr[7] = new Date(atomicLong.get());
                }
                // Slots 8 to 18 map one to one onto extraField1 to extraField11, in that order.
                objArr[8] = "" + ((Object) miEditText2.getText());
                objArr[9] = "" + ((Object) miEditText3.getText());
                objArr[10] = "" + ((Object) miEditText4.getText());
                objArr[11] = "" + ((Object) miEditText5.getText());
                objArr[12] = "" + ((Object) miEditText6.getText());
                objArr[13] = "" + ((Object) miEditText7.getText());
                objArr[14] = "" + ((Object) miEditText8.getText());
                objArr[15] = "" + ((Object) miEditText9.getText());
                objArr[16] = "" + ((Object) miEditText10.getText());
                objArr[17] = "" + ((Object) miEditText11.getText());
                objArr[18] = "" + ((Object) miEditText12.getText());
                // The array itself is passed, with no copy made here, so each task sees the slots
                // as rewritten on every pass.
                DialogHolder.run(activity, true, true, new FileOpTask(target, fileInfo, tagEditorView, objArr, activity, action4, messageDialog));
            }
        } catch (Throwable th) {
            // Any Throwable, such as a failed cast or create call, stops the loop; tasks already
            // handed to DialogHolder are not undone here.
            Toaster.cancel();
            Toaster.showMessage(StringResourceIds.failed);
        }
    }
}
