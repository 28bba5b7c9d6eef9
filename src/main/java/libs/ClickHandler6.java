/*
 * Handles a dialog button click in one of two modes, chosen by the constructor used. Mode 0 reads
 * an edit box and shows a toast if the text is empty. Otherwise it stores the text in a shared
 * reference, dismisses the dialog and passes the text to the FormatContext. Mode 1 deletes a task:
 * it cancels the task's schedule, removes it from the stored list under that list's lock, saves
 * the list, and drops the same position from the shown list.
 */
package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.widgets.MiEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Click handler that either stores text entered in a dialog or removes an entry from a list.
 */
public final class ClickHandler6 implements View.OnClickListener {
	
	/**
	 * The text-entry constructor sets 0 and the task-removal constructor sets 1; any value other
	 * than 0 takes the removal branch.
	 */
	public final byte type;
	public final Object source;
	public final int index;
	public final Serializable data;
	public final Object related;
	public final Object handler;
	
	public ClickHandler6(MiEditText textBox, int msgId, AtomicReference path, MessageDialog dialog, FormatContext formatMusic) {
		this.type = 0;
		this.source = textBox;
		this.index = msgId;
		this.data = path;
		this.related = dialog;
		this.handler = formatMusic;
	}

	public ClickHandler6(TaskInfo entry, ArrayList entries, int position, ArrayList shownEntries, ListAlertDialog listDialog) {
		this.type = 1;
		this.source = entry;
		this.data = entries;
		this.index = position;
		this.related = shownEntries;
		this.handler = listDialog;
	}
	
	@Override
	public final void onClick(View v) {
		switch (this.type) {
			case 0: {
				final EditText textBox = (EditText) this.source;
				final int msgId = this.index;
				final AtomicReference path = (AtomicReference) this.data;
				final BaseDialog dialog = (MessageDialog) this.related;
				final FormatContext formatMusic = (FormatContext) this.handler;
				// This placeholder is kept only when textBox is null, so a missing box still
				// passes the empty check below.
				String sampleText = String.valueOf("xxx");

				if (textBox != null) {

					sampleText = String.valueOf(textBox.getText());

				}


				if (JavaUtils.isEmpty(sampleText)) {
					Toaster.show(msgId);
					return;
				}

				path.set(sampleText);

				dialog.dismiss();
				formatMusic.onInput((String) path.get());
				return;
			}
			default: {
				final TaskInfo entry = (TaskInfo) this.source;
				final ArrayList entries = (ArrayList) this.data;
				final int position = this.index;
				final ArrayList shownEntries = (ArrayList) this.related;
				final ListAlertDialog listDialog = (ListAlertDialog) this.handler;
				// With undo set, scheduleTask only cancels the removed task's alarm or job.
				FileActionDispatcher.scheduleTask(entry, true);
				// Removal locks on the list object itself, so it is serialized with any other code
				// that synchronizes on that list.
				synchronized (entries) {
					entries.remove(position);
				}
				FileActionDispatcher.saveTasks(entries);
				// The same index is used for both lists, so they must stay in the same order;
				// removing the last shown entry closes the dialog instead of reloading it.
				shownEntries.remove(position);
				if (shownEntries.size() == 0) {
					listDialog.dismiss();
				} else {
					listDialog.reload();
				}
				return;
			}
		}
	}

}
