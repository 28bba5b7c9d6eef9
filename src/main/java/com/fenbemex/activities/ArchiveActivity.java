/*
 * Forwards the intent that launched this activity to BrowseActivity and then closes itself. Share
 * intents are marked with an archive extra, and CopyActivity.prepareIntent adjusts the intent
 * before it is launched through the application context. On any failure, the stack trace is logged
 * and shown in a toast. The activity finishes on both the success and failure paths.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import libs.ActivityLauncher;
import libs.AppContext;
import libs.AppLog;
import com.fenbemex.activities.BaseActivity;
import libs.ErrorUtils;
import libs.Toaster;

public class ArchiveActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            // The launch uses the application context rather than an Activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setClassName(AppContext.context, BrowseActivity.class.getName());
            // Only ACTION_SEND and ACTION_SEND_MULTIPLE get the extra; other actions, such as a
            // null action, are forwarded without it.
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                intent.putExtra("extra_archive_to", true);
            }
            AppLog.debugTagged("ARCHIVE_TO", "INTENT > " + intent);
            CopyActivity.prepareIntent(this, intent);
            ActivityLauncher.start(AppContext.context, intent, savedInstanceState);
        } catch (Throwable th) {
            // The finally makes finish run even if logging or the toast throws, and the return
            // skips the finish call on the success path.
            try {
                String stackTrace = ErrorUtils.getStackTrace(th);
                AppLog.errorTagged("ARCHIVE_TO", stackTrace);
                Toaster.show(stackTrace);
            } finally {
                finish();
            }
            return;
        }
        finish();
    }
}
