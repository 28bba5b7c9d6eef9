/*
 * Runs one stored Intent in a way chosen by a type byte fixed at construction. Type 0 launches it
 * through ViewUtils with the application context, and type 1 passes it to the app helper's intent
 * handler. Type 2 hands it to TaskScheduler as a task alarm, and any other type broadcasts it. The
 * launch, alarm and broadcast paths catch their own failures, so run returns normally for those
 * types.
 */
package libs;

import android.content.Context;
import android.content.Intent;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.RunActivity;

public final class IntentTask implements Runnable
{
    public final byte type;
    public final Intent intent;

    public IntentTask(final Intent intent, final byte type) {
        this.type = type;
        this.intent = intent;
    }

    @Override
    public final void run() {
        final Intent intent = this.intent;
        switch (this.type) {
            case 0: {
                final Context context = AppContext.context;
                try {
                    ViewUtils.launch(context, intent, null);
                }
                catch (Throwable t) {}
                return;
            }
            case 1: {
                ThreadGroup group = BrowseActivity.threadGroup;
                AppImpl.helper.intentHandler.handleIntent(intent);
                return;
            }
            case 2: {
                try {
                    // A shortcut intent is looked up by its "title" string; any other intent is
                    // looked up by its int "thread_id", which is -1 when that extra is absent.
                    if (!TaskScheduler.handleTaskAlarm(intent, intent.getBooleanExtra("shortcut", false) ? intent.getStringExtra("title") : Integer.valueOf(intent.getIntExtra("thread_id", -1)))) {
                        // A false result from the scheduler tells the user that the target does
                        // not exist.
                        Toaster.show(StringResourceIds.not_exists);
                    }
                }
                catch (Throwable t3) {
                    // Failures are logged under the "TASKER" tag with their stack trace instead of
                    // reaching the thread running this task.
                    AppLog.errorTagged("TASKER", StringUtils2.getStackTrace(t3));
                }
                return;
            }
            default:
                try {
                    AppContext.context.sendBroadcast(intent);
                }
                catch (Throwable t2) {}
                return;
        }
    }
}
