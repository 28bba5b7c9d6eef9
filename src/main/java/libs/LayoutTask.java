/*
 * Runnable whose kind selects one of three jobs, with target and payload cast to the types that
 * job expects. Kind 0 relayouts text on a worker thread and then posts kind 1 to the layout's UI
 * handler. Kind 1 stores the line count, flushes or discards the change listener, and clears
 * cached widths. Any other kind checks each entry of a PermissionDialog and posts the combined
 * result.
 */
package libs;

import android.os.Handler;

import java.util.ArrayList;

public final class LayoutTask implements Runnable {
	public final byte kind;
	public final java.lang.Object target;
	public final int arg;
	public final boolean flag;
	public final java.lang.Object payload;

	public LayoutTask(java.lang.Object taskTarget, int taskArg, boolean taskFlag, java.lang.Object taskPayload, byte taskKind) {
		this.kind = taskKind;
		this.target = taskTarget;
		this.arg = taskArg;
		this.flag = taskFlag;
		this.payload = taskPayload;
	}

	@Override
	public final void run() {
		boolean taskFlag = this.flag;
		int taskArg = this.arg;
		java.lang.Object taskPayload = this.payload;
		java.lang.Object taskTarget = this.target;
		switch(this.kind) {
		case 0:
			TextLayout layout = (TextLayout)taskTarget;
			EditorChangeListener stream = (EditorChangeListener)taskPayload;
			Handler handler = layout.uiHandler;
			// Kind 0 must run on an InterruptibleThread. This cast sits outside the try, so a
			// failure here escapes run.
			InterruptibleThread thread = (InterruptibleThread)Thread.currentThread();

			try {
				LineBreaker breaker = layout.text.lineBreaker;
				breaker.MOVED_COUNT = taskArg;
				breaker.relayout(0, 0, breaker.text.length(), thread);
				// If the thread was cancelled, nothing is posted and the layout flags keep their
				// values.
				if(!CancelChecks.isCancelled(thread)) {
					handler.post(new LayoutTask(layout, taskArg, taskFlag, stream, (byte)1));
				}
			} catch (Throwable error) {
				// On failure the flags are cleared and a reflow is posted, but kind 1 never runs.
				// So lineCount and the caches stay unchanged, and the listener is neither flushed
				// nor discarded.
				AppLog.errorTagged("LAYOUT", StringUtils2.stackTraceOf(error));
				layout.needsRelayout = false;
				layout.dirty = false;
				handler.post(new ReflowTask(layout, (byte)1));
			}
			break;
		case 1:
			TextLayout finishedLayout = (TextLayout)taskTarget;
			EditorChangeListener finishedStream = (EditorChangeListener)taskPayload;
			finishedLayout.lineCount = taskArg;
			if(taskFlag) {
				finishedStream.flushAll();
			} else {
				finishedStream.discard();
			}

			finishedLayout.needsRelayout = false;
			finishedLayout.dirty = false;
			finishedLayout.uiHandler.post(new ReflowTask(finishedLayout, (byte)1));
			// -1 and evictAll drop the measured widths so they are recomputed for the new lines.
			finishedLayout.cachedMaxWidth = -1.0F;
			finishedLayout.widthCache.evictAll();
			break;
		default:
			PermissionDialog request = (PermissionDialog)taskTarget;
			java.lang.String expectedId = (java.lang.String)taskPayload;
			ArrayList entries = request.entries;
			int size = entries.size();
			// matched becomes false for any entry that fails checkAccess or whose identifier check
			// fails. Entries with no permissions, even through a linked entry, are skipped. The
			// check compares identifier characters 1 to 9 with expectedId, so "X123456789" matches
			// "123456789".
			boolean matched = true;
			int index = 0;

			while(index < size) {
				FileInfo entry = (FileInfo)entries.get(index);
				index++;
				java.lang.String entryPath = entry.path;
				Permissions permissions = entry.permissions;
				if(permissions == null) {
					FileInfo linked = FileInfoDialog.resolveLinked(entry);
					if(linked != null) {
						permissions = linked.permissions;
					}
				}

				if(permissions == null) {
					AppLog.errorTagged("PermissionDialog", "Not supported!");
					continue;
				}

				if(entry.getChecker().checkAccess(taskArg, entryPath, taskFlag)) {
					FileInfo resolved = FileInfoDialog.resolveLinked(entry);
					matched = matched && !StringUtils2.isNullOrEmpty(resolved.getIdentifier()) && resolved.getIdentifier().length() >= 10 && expectedId.equals(resolved.getIdentifier().substring(1, 10));
					if(entry.permissions != null) {
						// An update is posted only for entries with their own permissions, not for
						// those resolved through a linked entry.
						AppContext.getHandler().post(new DialogUpdateTask(request, resolved, (byte)2));
					}
					continue;
				}

				matched = false;
			}

			// Posted even for an empty list, in which case matched stays true.
			AppContext.getHandler().post(new TaskRunnable(request, matched, expectedId, (byte)6));
		}

	}
}
