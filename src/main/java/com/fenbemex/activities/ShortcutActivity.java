/*
 * Starts a TaskRunnable5 with this activity and its launching intent on a new InterruptibleThread
 * as soon as it is created; the task does all the handling.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import libs.InterruptibleThread;
import libs.TaskRunnable5;

public class ShortcutActivity extends BaseActivity {

	public static final int ID = 0;	
	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);
		final Intent intent = getIntent();
		new InterruptibleThread(new TaskRunnable5(this, intent, (byte) 20)).start();
	}

}
