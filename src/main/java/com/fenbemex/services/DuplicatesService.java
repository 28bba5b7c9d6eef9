/*
 * Keeps the running duplicate-file searches in a static map keyed by an int. It lets UI code look
 * up searches and their entries, builds the keep-this-file dialog for one duplicate group, and
 * stops searches on request or when the service is destroyed. Every access to the map synchronizes
 * on the map. Every access to a search's entriesById or hashGroups synchronizes on that
 * collection. A stop intent names the search by its key, and the same value is used to cancel its
 * notification.
 */
package com.fenbemex.services;

import android.content.Intent;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;

import exceptions.NotSupportedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import libs.AppLog;
import libs.ClickHandler2;
import libs.DispatchTask6;
import libs.DrawableIds;
import libs.DuplicateEntry;
import libs.DuplicateFinder;
import libs.InterruptibleThread;
import libs.ListAlertDialog;
import libs.MenuActionHandler;
import libs.MenuItem2;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.MultiTypeHolder;
import libs.NotificationHelper;
import libs.ResHelper;
import libs.LabelHolder;
import libs.SortComparator;
import libs.StorageRegistry;
import libs.StringResourceIds;
import libs.StringUtils2;

public class DuplicatesService extends MixServiceBase {
	/**
	 * Maps an Integer key to a DuplicateFinder, which getStartMode and onDestroy also treat as an
	 * InterruptibleThread to interrupt.
	 */
	public static final HashMap tasks = new HashMap();

	/**
	 * Returns the id of the first entry, in entriesById's iteration order, whose group equals
	 * group. Returns -1 when the search is missing or no entry matches.
	 */
	public static int findTaskId(final int taskId, final int group) {
		final DuplicateFinder task = getTask(taskId);
		if (task != null) {
			synchronized (task.entriesById) {
				final Iterator iterator = task.entriesById.values().iterator();
				DuplicateEntry entry;
				do {
					if (!iterator.hasNext()) {
						return -1;
					}
					entry = (DuplicateEntry) iterator.next();
				} while (entry.group != group);
				return entry.id;
			}
		}
		return -1;
	}

	/**
	 * The running search started on the folder {@code threadId} (its normalized path, which the
	 * search's notification carries as "thread_id"), or null when none runs; searches are keyed by
	 * that path's hash.
	 */
	public static DuplicateFinder find(final String threadId) {
		return getTask(StringUtils2.hashString(threadId));
	}

	/**
	 * The int is boxed to Integer for the lookup, matching the Integer keys the map holds.
	 */
	public static DuplicateFinder getTask(final int key) {
		synchronized (DuplicatesService.tasks) {
			return (DuplicateFinder) DuplicatesService.tasks.get(key);
		}
	}

	/**
	 * n is the search key and n2 the id of the entry shown as selected. A missing search does
	 * nothing, while a missing entry or group throws NotSupportedException.
	 */
	public static void showDuplicatesDialog(final BaseActivity baseActivity, final int n, final int n2, final DispatchTask6 dispatchTask6,
			final LabelHolder resultListener) {
		final DuplicateFinder task = getTask(n);
		if (task != null) {
			final DuplicateEntry duplicateEntry;
			synchronized (task.entriesById) {
				duplicateEntry = (DuplicateEntry) task.entriesById.get(n2);
			}
			if (duplicateEntry == null) {
				throw new NotSupportedException();
			}
			final ListAlertDialog prompt = new ListAlertDialog(baseActivity, ResHelper.getString(StringResourceIds.keep_this_file), null);
			final ArrayList list = new ArrayList();
			final Set set;
			synchronized (task.hashGroups) {
				set = (Set) task.hashGroups.get(duplicateEntry.group);
			}
			if (set == null) {
				throw new NotSupportedException();
			}
			// The group set is copied into list2, so sorting and row building work on a snapshot
			// taken after the lock is released.
			final ArrayList list2 = new ArrayList(set);
			Collections.sort(list2, new SortComparator((byte) 7));
			for (int i = 0, size = list2.size(); i < size; ++i) {
				final DuplicateEntry tag = (DuplicateEntry) list2.get(i);
				// Rows stop being added once the search is interrupted, so the dialog may then
				// show only part of the group.
				if (task.interrupted) {
					break;
				}
				final String date = task.dateFormat.format(Long.valueOf(tag.size)) + "\n";
				final String parent = StringUtils2.parentPath(tag.path).concat("/");
				final String string;
				// Example: label /storage/emulated/0 and parent /storage/emulated/0/DCIM/ give the
				// second line …/DCIM/; otherwise the full parent path is kept.
				if (task.shortenPrefix && StorageRegistry.startsWith(parent, task.label)) {
					string = date + "…" + parent.substring(task.label.length());
				} else {
					string = date.concat(parent);
				}
				// Only the entry passed in as n2 gets radioOn; every other row gets radioOff.
				list.add(new MenuItem2(tag.id, (duplicateEntry == tag) ? task.radioOn : task.radioOff,
						StringUtils2.fileName(tag.path, false, false), string, new Object[]{tag}));
			}
			prompt.setItems(list, new MenuActionHandler(task, list, duplicateEntry, prompt, resultListener, (byte) 0), 0, new ClickHandler2(task, list,
					baseActivity, dispatchTask6), DrawableIds.icon_edit,
					StringResourceIds.go_to_location, false, 0, false);
			// Auto-dismiss, cancelling and outside-touch closing are all switched off before the
			// dialog is shown.
			prompt.autoDismiss = false;
			prompt.setDismissible(false);
			prompt.setCloseOnTouchOutside(false);
			prompt.show();
		}
	}

	@Override
	public final int getStartMode(final Intent intent) {
		if ("action_thread_stop".equals(intent.getAction())) {
			final int intExtra = intent.getIntExtra("thread_id", 0);
			// A missing or zero thread_id is ignored, and the service stays sticky.
			if (intExtra != 0) {
				try {
					NotificationHelper.getManager().cancel(intExtra);
				} catch (Throwable t) {
				}
				synchronized (DuplicatesService.tasks) {
					try {
						final InterruptibleThread interruptibleThread = (InterruptibleThread) DuplicatesService.tasks
								.remove(Integer.valueOf(intExtra));
						if (interruptibleThread != null) {
							interruptibleThread.interrupt();
						}
					} catch (Throwable t2) {
						AppLog.errorFormat("MiXService", "OHW", StringUtils2.stackTrace(t2));
					}
					// When the last search is gone, the service stops its binding unless
					// serviceState still reports active duplicates; -1 is returned in both cases.
					if (DuplicatesService.tasks.size() == 0) {
						final MultiTypeHolder state = AppImpl.serviceState;
						if (!state.hasActiveDuplicates()) {
							stopBound(DuplicatesService.class, (MiXServiceConnection) state.payload);
						}
						return -1;
					}
				}
			}
		}
		return START_STICKY;
	}

	@Override
	public final void onDestroy() {
		synchronized (DuplicatesService.tasks) {
			try {
				final Iterator iterator = DuplicatesService.tasks.keySet().iterator();
				while (iterator.hasNext()) {
					// Key 0 is skipped for cancelling and interrupting but is still removed below.
					final int intValue = (Integer) iterator.next();
					if (intValue != 0) {
						try {
							NotificationHelper.getManager().cancel(intValue);
						} catch (Throwable t) {
						}
						final InterruptibleThread task = getTask(intValue);
						if (task != null) {
							task.interrupt();
						}
					}
					try {
						// Removal goes through the iterator, because removing from tasks directly
						// while iterating would throw ConcurrentModificationException. The getTask
						// call above re-enters the same monitor, which Java allows.
						iterator.remove();
					} catch (Throwable t2) {
						AppLog.errorFormat("MiXService", "OD", StringUtils2.stackTrace(t2));
					}
				}
			} catch (Throwable t3) {
				AppLog.errorFormat("MiXService", "OD2", StringUtils2.stackTrace(t3));
			}
		}
		super.onDestroy();
	}
}
