/*
 * Routes notification actions to the shared file operation manager, either pausing or resuming, or
 * stopping, the task named by thread_id, which defaults to -1 when absent.
 */
package com.fenbemex.services;

import android.content.Intent;

import com.fenbemex.AppImpl;

import libs.FileOperation;
import libs.MixServiceBase;
import libs.OperationQueue;

public class OperationService extends MixServiceBase {
	@Override
	public final int getStartMode(final Intent intent) {
		if ("action_thread_pause_resume".equals(intent.getAction())) {
			AppImpl.operationManager.pauseResume(this, intent.getIntExtra("thread_id", -1));
		} else if ("action_thread_stop".equals(intent.getAction())) {
			final FileOperation manager = AppImpl.operationManager;
			final int intExtra = intent.getIntExtra("thread_id", -1);
			// Cancelling holds the manager's monitor, so it does not interleave with other blocks
			// locked on the manager.
			synchronized (manager) {
				((OperationQueue) manager.host).cancelTask(intExtra);
			}
		}
		// 1 is the value of START_STICKY, returned for every intent, including unknown actions.
		return 1;
	}
}
