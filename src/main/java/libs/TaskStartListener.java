/*
 * Click handler that, for each file in the task set, copies the dialog's edited fields into one
 * shared values array and starts a FileOpTask shown through DialogHolder. Text fields fill slots 2
 * to 7, the three times fill slots 8 to 10 only when set, and slot 15 carries artwork when the
 * array is long enough. The same array is written for every file, and the loop stops at the first
 * failure and shows a failure toast.
 */
package libs;

import android.app.Activity;
import android.view.View;

import com.fenbemex.widgets.MiEditText;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public final class TaskStartListener implements View.OnClickListener {

    public final HashSet tasks;
    /**
     * Indexed metadata slots that onClick writes into; slots it does not set keep whatever the
     * caller put there.
     */
    public final java.lang.Object[] values;
    public final MiEditText nameField;
    public final MiEditText pathField;
    public final MiEditText dateField;
    public final MiEditText sizeField;
    public final MiEditText noteField;
    public final MiEditText extraField;
    /**
     * Each of these time holders is compared with defaultTime, which marks it as not chosen.
     */
    public final AtomicLong startTime;
    public final AtomicLong createdTime;
    public final AtomicLong modifiedTime;
    public final ConnectionSpecBuilder options;
    public final MessageDialog callback;
    public final Activity activity;

    public final TagEditorView tagEditor;
    public final Action4 action;

    /**
     * Sentinel time: a holder still equal to it leaves its date slot unchanged.
     */
    public final long defaultTime;

    public TaskStartListener(DialogHost dialog, HashSet tasks,
            java.lang.Object[] values, MiEditText nameField, MiEditText pathField, MiEditText dateField,
            MiEditText sizeField, MiEditText noteField, MiEditText extraField,
            AtomicLong startTime, long defaultTime, AtomicLong createdTime, AtomicLong modifiedTime,
            ConnectionSpecBuilder options,
            MessageDialog callback, Activity activity, TagEditorView tagEditor, Action4 action) {
        this.tasks = tasks;
        this.values = values;
        this.nameField = nameField;
        this.pathField = pathField;
        this.dateField = dateField;
        this.sizeField = sizeField;
        this.noteField = noteField;
        this.extraField = extraField;
        this.startTime = startTime;
        this.defaultTime = defaultTime;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.options = options;
        this.callback = callback;
        this.activity = activity;
        this.tagEditor = tagEditor;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        HashSet taskSet = this.tasks;
        java.lang.Object[] values = this.values;
        MiEditText nameField = this.nameField;
        MiEditText pathField = this.pathField;
        MiEditText dateField = this.dateField;
        MiEditText sizeField = this.sizeField;
        MiEditText noteField = this.noteField;
        MiEditText extraField = this.extraField;
        AtomicLong startTime = this.startTime;
        AtomicLong createdTime = this.createdTime;
        AtomicLong modifiedTime = this.modifiedTime;
        ConnectionSpecBuilder options = this.options;
        MessageDialog callback = this.callback;
        Activity activity = this.activity;
        TagEditorView tagEditor = this.tagEditor;
        Action4 action = this.action;

        try {
            for (Iterator iter = taskSet.iterator(); iter.hasNext(); ) {
                FileInfo task = (FileInfo) iter.next();
                ArchiveOptions sourceDir = task.getNode();
                java.lang.String sourceFolder = task.getLink();

                // The destination name is the current epoch milliseconds, a dash and the file
                // name, for example 12345-song.mp3, placed in the folder from the task's getLink.
                java.lang.String timestamp = java.lang.System.currentTimeMillis() + "" + "-" + task.getFileName();

                FileInfo destDir = FileInfo.create(StringUtils2.joinPath(sourceFolder, timestamp), "", sourceDir, false);

                // Concatenating with an empty string turns each field's text into a String, and a
                // null text into the text null.
                values[2] = "" + nameField.getText();
                values[3] = "" + pathField.getText();
                values[4] = "" + dateField.getText();
                values[5] = "" + sizeField.getText();
                values[6] = "" + noteField.getText();
                values[7] = "" + extraField.getText();

                // Example: with defaultTime 0 and startTime 5000, slot 8 becomes a Date for 5000
                // ms; at 0 the slot is left as it was.
                if (startTime.get() != defaultTime) {
                    values[8] = new Date(startTime.get());
                }
                if (createdTime.get() != defaultTime) {
                    values[9] = new Date(createdTime.get());
                }
                if (modifiedTime.get() != defaultTime) {
                    values[10] = new Date(modifiedTime.get());
                }

                // Slot 15 is touched only when the array is longer than 15. It is filled from
                // the picked picture's file when one was picked and cleared when it was removed.
                // A read failure is logged and clears it.
                if (values.length > 15) {
                    if (options.loaded && options.bitmap != null) {
                        try {
                            values[15] = FeatureFlags.loadArtwork(options.file.openStream(0L),
                                    options.file.getType());
                        } catch (Throwable t) {
                            AppLog.errorFormat("META_HELPER",
                                    "ART", StringUtils2.stackTraceToString(t));
                            values[15] = null;
                        }
                    } else if (options.loaded) {
                        values[15] = null;
                    }
                }

                // Each FileOpTask constructor receives the same values array reference along with
                // this file and its destination.
                FileOpTask fileOpTask = new FileOpTask(destDir, task, tagEditor, values, activity, action, callback);
                DialogHolder.show(activity, true, true, fileOpTask);
            }
        } catch (Throwable t) {
            Toaster.cancel();
            Toaster.show(StringResourceIds.failed);
        }
    }
}
