/*
 * Tracks running auto-tag tasks by their notification id and lets a stop intent cancel one of
 * them. A stop removes the task and interrupts it. Once no tasks remain and no duplicates work is
 * active, it stops the duplicates service and returns -1. onDestroy interrupts and drops every
 * task still left. All access to threads is guarded by the map's own monitor.
 */
package com.fenbemex.services;

import android.content.Intent;

import com.fenbemex.AppImpl;

import java.util.HashMap;
import java.util.Iterator;

import libs.AppLog;
import libs.AutoTagTask;
import libs.InterruptibleThread;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.MultiTypeHolder;
import libs.NotificationHelper;
import libs.StringUtils2;

public class TaggerService extends MixServiceBase {
	/**
	 * Keyed by notification id; onDestroy cancels no notification and interrupts no task for key
	 * 0, but still removes it.
	 */
	public static final HashMap<Integer, AutoTagTask> threads = new HashMap<>();

	public static AutoTagTask getThread(int nid) {
		HashMap<Integer, AutoTagTask> hashMap = threads;
		synchronized (hashMap) {
			return hashMap.get(nid);
		}
	}

	@Override
	public final int getStartMode(Intent intent) {
		int notifId;
		// A missing or zero thread_id is handled like any other intent and returns 1.
		if ("action_thread_stop".equals(intent.getAction()) && (notifId = intent.getIntExtra("thread_id", 0)) != 0) {
			try {
				NotificationHelper.manager().cancel(notifId);
			} catch (Throwable _ex) {
			}
			HashMap<Integer, AutoTagTask> hashMap = threads;
			synchronized (hashMap) {
				try {
					final AutoTagTask thread = hashMap.remove(notifId);
					if (thread != null) {
						thread.interrupt();
					}
				} catch (Throwable t) {
					AppLog.warnFormat("MiXService", "OHW",
							StringUtils2.stackTraceOf(t));
				}
				// -1 is returned only once the last task is gone; while tasks remain the method
				// falls through to 1.
				if (threads.size() == 0) {
					MultiTypeHolder multiTypeHolder = AppImpl.xiHelper;
					if (!multiTypeHolder.hasActiveDuplicates()) {
						MixServiceBase.stopBound(DuplicatesService.class, (MiXServiceConnection) multiTypeHolder.payload);
					}
					return -1;
				}
			}
		}
		return 1;
	}

	@Override
	public void onDestroy() {
		HashMap<Integer, AutoTagTask> hashMap = threads;
		synchronized (hashMap) {
			try {
				final Iterator<Integer> iter = hashMap
						.keySet().iterator();
				while (iter.hasNext()) {
					final int key = iter.next();
					if (key != 0) {
						try {
							NotificationHelper.manager().cancel(key);
						} catch (Throwable _ex) {
						}
						// getThread locks the same map again; Java monitors are reentrant, so this
						// does not block.
						final InterruptibleThread task = getThread(key);
						if (task != null) {
							task.interrupt();
						}
					}
					try {
						// Removing through the iterator empties the map during the walk without a
						// ConcurrentModificationException.
						iter.remove();
					} catch (Throwable t) {
						AppLog.warnFormat("MiXService", "OD",
								StringUtils2.stackTraceOf(t));
					}
				}
			} catch (Throwable t2) {
				AppLog.warnFormat("MiXService", "OD2",
						StringUtils2.stackTraceOf(t2));
			}
		}
		super.onDestroy();
	}
}
