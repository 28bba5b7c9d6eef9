package libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dialogs that code off the main thread shows and waits on.
 */
public final class Dialogs {
    private Dialogs() {
    }

    /**
     * Shows a question over the activity and blocks the calling thread until it is answered.
     * True only when the positive button was pressed; a cancelled dialog, the negative or neutral
     * button, a missing or finishing activity, a call from the main thread (which would wait on
     * itself) and an interrupted wait all give false.
     *
     * @param neutral the label of a third button that also declines, or null for none
     */
    public static boolean confirmBlocking(Activity activity, java.lang.String title, java.lang.String message,
                                          java.lang.String positive, java.lang.String negative, java.lang.String neutral) {
        if (activity == null || activity.isFinishing() || Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        final AtomicBoolean accepted = new AtomicBoolean(false);
        final CountDownLatch answered = new CountDownLatch(1);
        final Application.ActivityLifecycleCallbacks watcher = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    answered.countDown();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(watcher);
        activity.runOnUiThread(() -> {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positive, (dialog, which) -> accepted.set(true))
                        .setNegativeButton(negative, null)
                        .setOnDismissListener(dialog -> answered.countDown());
                if (neutral != null) {
                    builder.setNeutralButton(neutral, null);
                }
                builder.show();
            } catch (RuntimeException e) {
                // The window could not be shown (the activity went away): nothing was accepted.
                answered.countDown();
            }
        });
        try {
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            activity.getApplication().unregisterActivityLifecycleCallbacks(watcher);
        }
        return accepted.get();
    }
}
