/*
 * For each selected FileInfo, builds a destination in the same folder named with the current
 * millisecond time, a dash and the original name. It fills slots 3 to 11 of the values array from
 * the text fields and the optional start and end times, then runs a FileOpTask for the pair
 * through DialogHolder. Every task receives the same array instance, filled with the same field
 * values on each pass. Any Throwable stops the loop, dismisses the notifier and shows the failure
 * message.
 */
package libs;

import android.app.Activity;
import android.view.View;

import com.fenbemex.widgets.MiEditText;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public final class ExportClickListener implements View.OnClickListener {
	public final HashSet                  items;
	public final Object[]         values;
	public final MiEditText               nameField;
	public final AtomicLong               startTime;
	/**
	 * Value meaning no time was chosen. A start or end time equal to it leaves slot 4 or 5
	 * untouched.
	 */
	public final long             unsetTime;
	public final AtomicLong               endTime;
	public final MiEditText       textField1;
	public final MiEditText       textField2;
	public final MiEditText       textField3;
	public final MiEditText       textField4;
	public final MiEditText       textField5;
	public final MiEditText       textField6;
	public final MessageDialog    messageDialog;
	public final Activity         host;
	public final TagEditorView            sink;
	public final Action4      options;

	public ExportClickListener(DialogHost dialogHost, HashSet items, Object[] values, MiEditText nameField,
			AtomicLong startTime, long unsetTime, AtomicLong endTime, MiEditText textField1, MiEditText textField2,
			MiEditText textField3, MiEditText textField4, MiEditText textField5, MiEditText textField6,
			MessageDialog messageDialog, Activity host, TagEditorView sink, Action4 options) {
		this.items = items;
		this.values = values;
		this.nameField = nameField;
		this.startTime = startTime;
		this.unsetTime = unsetTime;
		this.endTime = endTime;
		this.textField1 = textField1;
		this.textField2 = textField2;
		this.textField3 = textField3;
		this.textField4 = textField4;
		this.textField5 = textField5;
		this.textField6 = textField6;
		this.messageDialog = messageDialog;
		this.host = host;
		this.sink = sink;
		this.options = options;
	}

	@Override
	public final void onClick(View view) {
		try {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				FileInfo fileInfo = (FileInfo) it.next();
				// A time of 5000 and the name a.mp3 give 5000-a.mp3 under the source's parent
				// path.
				FileInfo dest = FileInfo.fromPath(StringUtils2
						.joinPath(fileInfo.getParentPath(), System.currentTimeMillis() + "-" + fileInfo.getName()), "",
						fileInfo.getKind(), false);
				Object[] objects = values;
				// Concatenating with an empty string stores a String of the field text rather than
				// the editable object.
				objects[3] = this.nameField.getText() + "";
				// Calendar slots are filled only when a time was set; otherwise they keep whatever
				// they held before.
				if (startTime.get() != unsetTime) {
					Calendar instance = Calendar.getInstance();
					instance.setTimeInMillis(this.startTime.get());
					objects[4] = instance;
				}
				if (endTime.get() != this.unsetTime) {
					Calendar instance2 = Calendar.getInstance();
					instance2.setTimeInMillis(this.endTime.get());
					objects[5] = instance2;
				}
				objects[6] = this.textField1.getText() + "";
				objects[7] = this.textField2.getText() + "";
				objects[8] = this.textField3.getText() + "";
				objects[9] = this.textField4.getText() + "";
				objects[10] = this.textField5.getText() + "";
				objects[11] = this.textField6.getText() + "";
				// Each item gets its own task with the destination, the source, the sink, the
				// shared values array, the host, the options and the dialog.
				DialogHolder.execute(this.host, true, true,
						new FileOpTask(dest, fileInfo, this.sink, objects, host, options, messageDialog));
			}
		} catch (Throwable unused) {
			// A failure anywhere in the loop, including a cast of an item that is not a FileInfo,
			// skips the remaining items and reports the failure.
			Notifier.dismiss();
			Notifier.showMessage(StringIds.failed);
		}
	}
}
