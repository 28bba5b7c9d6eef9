/*
 * Tracks background operations (ArchiveSource tasks) in a newest-first list and drives their
 * status-bar notifications. createNotification builds one notification per task id, using either a
 * Notification.Builder or an older RemoteViews layout. updateProgress refreshes that notification
 * at most once a second, resumeTask toggles pause state, and showResultNotification replaces the
 * progress entry under the same id. The buttons send the task id to OperationService. Both
 * collections are synchronized wrappers that are iterated under their own lock, while executor
 * access, pausing, cancelling and shutdown synchronize on this object.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.services.OperationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class OperationQueue {
    /**
     * Synchronized list of every added task, newest at index 0; no method of this class removes
     * entries.
     */
    public final java.util.List queue;
    public final java.util.Set futures;
    public final AtomicInteger pendingCount;
    /** The last task id given out; each new task takes the next one. */
    public final AtomicInteger idCounter = new AtomicInteger();
    /**
     * While this is null, getTaskCount reports 0 and shutdown does nothing.
     */
    public WorkerPool executor;
    /**
     * Read once in the constructor; defaults to 2, or 3 when FeatureFlags.allowsLargerPool().
     */
    public final int pollSize;
    /**
     * One timestamp for the whole queue, so an update for one task also suppresses updates for
     * every other task within that second.
     */
    public long lastProgressTime;

    /** Same as {@link #addTask(ArchiveSource)}. */
    public final void add(ArchiveSource task) { addTask(task); }

    /** Same as {@link #findTask(int)}. */
    public final ArchiveSource getTask(int taskId) { return findTask(taskId); }

    public final void addTask(ArchiveSource task) {
        synchronized (queue) {
            // Inserting at the front means findTask returns the newest task when ids repeat.
            queue.add(0, task);
        }
    }

    public final void createNotification(android.content.Context context, ArchiveSource task) {
        // Nothing is built while task.isActive() is true; updateProgress and resumeTask apply the
        // same check.
        if (task.isActive()) {
            return;
        }
        final int notificationId = task.id;
        NotificationHelper.cancel(notificationId);
        android.content.Intent detailsIntent = new android.content.Intent(context, BrowseActivity.class);
        detailsIntent.setPackage(AppContext.packageName());
        detailsIntent.setAction("action_thread_operation_dialog");
        detailsIntent.putExtra("thread_id", task.id);
        // The task id doubles as the request code, so each task gets its own PendingIntent;
        // 1073741824 is the platform value of PendingIntent.FLAG_ONE_SHOT.
        android.app.PendingIntent detailsPending = android.app.PendingIntent.getActivity(context, task.id, detailsIntent, ViewUtils.pendingIntentFlags(1073741824));
        java.lang.Object rawBuilder = NotificationHelper.create(context, DrawableIds.notification_task, task.progressText, task.progressText, null, null, false, true, false, detailsPending, UiResourceIds.notification_progress, true, true, "CH_COMMON");
        task.notification = rawBuilder;
        // create() yields either a Notification.Builder or a built Notification; on the builder
        // path, updateNotification supplies text, actions and an indeterminate bar.
        boolean modernNotification = NotificationHelper.isBuilder(rawBuilder);
        if (modernNotification) {
            updateNotification(context, task, 0, true);
        } else if (FeatureFlags.supportsCustomButtons()) {
            android.content.Intent pauseResumeIntent = new android.content.Intent(context, OperationService.class);
            pauseResumeIntent.setPackage(AppContext.packageName());
            pauseResumeIntent.setAction("action_thread_pause_resume");
            pauseResumeIntent.putExtra("thread_id", task.id);
            android.widget.RemoteViews remoteViews = ((android.app.Notification) task.notification).contentView;
            int pauseButtonId = ResourceIds2.notification_pause_resume;
            remoteViews.setViewVisibility(pauseButtonId, 0);
            ((android.app.Notification) task.notification).contentView.setImageViewBitmap(pauseButtonId, task.waiting ? SkinManager.loadBitmap(DrawableIds.ntf_resume, null, false) : SkinManager.loadBitmap(DrawableIds.ntf_pause, null, false));
            ((android.app.Notification) task.notification).contentView.setOnClickPendingIntent(pauseButtonId, android.app.PendingIntent.getService(context, task.id, pauseResumeIntent, ViewUtils.pendingIntentFlags(134217728)));

            // Shares the request code with the pause intent but uses another action, so the
            // platform keeps them as separate PendingIntents; 134217728 is FLAG_UPDATE_CURRENT.
            android.content.Intent stopIntent = new android.content.Intent(context, OperationService.class);
            stopIntent.setPackage(AppContext.packageName());
            stopIntent.setAction("action_thread_stop");
            stopIntent.putExtra("thread_id", task.id);
            ((android.app.Notification) task.notification).contentView.setImageViewBitmap(ResourceIds2.notification_stop, SkinManager.loadBitmap(DrawableIds.ntf_stop, null, false));
            android.app.Notification nf = (android.app.Notification) task.notification;
            int stopButtonId = ResourceIds2.notification_stop;
            nf.contentView.setOnClickPendingIntent(stopButtonId, android.app.PendingIntent.getService(context, task.id, stopIntent, ViewUtils.pendingIntentFlags(134217728)));
        } else {
            android.app.Notification nf = (android.app.Notification) task.notification;
            int pauseButtonId = ResourceIds2.notification_pause_resume;
            // Without custom buttons the pause control is hidden (8 is View.GONE) and the stop
            // slot only shows the task icon, with no click intent.
            nf.contentView.setViewVisibility(pauseButtonId, 8);
            android.app.Notification nf2 = (android.app.Notification) task.notification;
            int stopButtonId = ResourceIds2.notification_stop;
            nf2.contentView.setImageViewBitmap(stopButtonId, SkinManager.loadBitmap(DrawableIds.notification_task, null, false));
        }
        updateProgress(context, task);
    }

    public final void resumeTask(OperationService service, int taskId) {
        // Works as a toggle under this object's lock: a waiting task is resumed and any other task
        // is paused.
        synchronized (this) {
            ArchiveSource task = findTask(taskId);
            if (task == null || task.isActive()) {
                return;
            }
            // A task with a source key proceeds only while that connection exists and is ready,
            // and one with a destination key only while it is writable; otherwise the call returns
            // with nothing changed.
            if (!StringUtils2.isEmpty(task.sourceKey)) {
                ArchiveOptions source = ConnectionManager.get(task.sourceKey);
                if (source == null || !source.isReady()) {
                    return;
                }
            }
            if (!StringUtils2.isEmpty(task.destKey)) {
                ArchiveOptions dest = ConnectionManager.get(task.destKey);
                if (dest == null || !ArchiveOptions.isWritable(dest)) {
                    return;
                }
            }
            if (service != null && task.notification != null) {
                if (NotificationHelper.isBuilder(task.notification)) {
                    // Buttons are set for the state the task is about to enter: a running task
                    // (waiting false) gets the resume action, because it is paused just below.
                    boolean nextState = !task.waiting;
                    NotificationHelper.setActions(task.notification, makePauseResumeAction(service, task.id, nextState), makeStopAction(service, task.id));
                } else if (!task.waiting) {
                    android.app.Notification nf = (android.app.Notification) task.notification;
                    int pauseButtonId = ResourceIds2.notification_pause_resume;
                    nf.contentView.setImageViewBitmap(pauseButtonId, SkinManager.loadBitmap(DrawableIds.ntf_resume, null, false));
                } else {
                    android.app.Notification nf2 = (android.app.Notification) task.notification;
                    int pauseButtonId = ResourceIds2.notification_pause_resume;
                    nf2.contentView.setImageViewBitmap(pauseButtonId, SkinManager.loadBitmap(DrawableIds.ntf_pause, null, false));
                }
                NotificationHelper.post(task.id, task.notification);
            }
            if (task.waiting) {
                task.resume();
            } else {
                task.pause();
            }
        }
    }

    public final ArchiveSource findTask(int taskId) {
        // A synchronized list must stay locked for the whole loop; the first match is returned, or
        // null.
        synchronized (queue) {
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                ArchiveSource task = (ArchiveSource) iterator.next();
                if (task.id == taskId) {
                    return task;
                }
            }
            return null;
        }
    }

    public static BufferSource makePauseResumeAction(android.content.Context context, int taskId, boolean resumeAction) {
        android.content.Intent intent = new android.content.Intent(context, OperationService.class);
        intent.setPackage(AppContext.packageName());
        intent.setAction("action_thread_pause_resume");
        intent.putExtra("thread_id", taskId);
        // resumeAction picks both icon and label, and taskId as request code keeps each task's
        // action distinct.
        return new BufferSource(resumeAction ? DrawableIds.ntf_resume : DrawableIds.ntf_pause, LocalizedStrings.get(resumeAction ? StringResourceIds.resume : StringResourceIds.pause),
                android.app.PendingIntent.getService(context, taskId, intent, ViewUtils.pendingIntentFlags(134217728)), (byte) 9);
    }

    public static BufferSource makeStopAction(android.content.Context context, int taskId) {
        android.content.Intent stopIntent = new android.content.Intent(context, OperationService.class);
        stopIntent.setPackage(AppContext.packageName());
        stopIntent.setAction("action_thread_stop");
        stopIntent.putExtra("thread_id", taskId);
        // Same service and request code as the pause/resume action, told apart only by the action
        // string.
        return new BufferSource(DrawableIds.ntf_cancel, LocalizedStrings.get(StringResourceIds.abort), android.app.PendingIntent.getService(context, taskId, stopIntent, ViewUtils.pendingIntentFlags(134217728)), (byte) 9);
    }

    public final synchronized int getTaskCount() {
        WorkerPool pool = executor;
        if (pool == null) {
            return 0;
        }
        // Counts the pool's running and queued work, not the entries of the queue list.
        int count = pool.getActiveCount();
        return count + executor.getQueue().size();
    }

    /** Number of tasks in the queue that have not ended yet. */
    public final int getPendingCount() {
        int count = 0;
        // Held for the whole loop, as iterating a synchronized list requires; null entries are
        // skipped.
        synchronized (queue) {
            for (Object task : queue) {
                if (task != null && !((ArchiveSource) task).finished) {
                    count++;
                }
            }
        }
        return count;
    }

    public final synchronized void cancelTask(int taskId) {
        ArchiveSource task = findTask(taskId);
        if (task != null) {
            // Locks are taken in the order this object, then queue inside findTask, then futures;
            // the task stays in the queue.
            synchronized (futures) {
                Future future = task.future;
                if (future != null) {
                    futures.remove(future);
                }
            }
            task.cancel();
        }
    }

    public static void showResultNotification(java.lang.String title, java.lang.String bodyText, ArchiveSource task, boolean failed, FileInfo lastWritten) {
        android.content.Intent intent;
        // Only tasks that had a progress notification get a result notification.
        if (task.notification == null) {
            return;
        }
        final int results = task.id;
        intent = new android.content.Intent(AppContext.context, BrowseActivity.class);
        intent.setPackage(AppContext.packageName());
        // A file is attached only when the last written file is openable, as a FileProvider
        // content URI when FeatureFlags.useContentUris() and as its plain URI otherwise.
        boolean hasPreview = lastWritten != null && lastWritten.openable;
        if (hasPreview) {
            android.net.Uri uri = FeatureFlags.useContentUris() ? FileProvider.buildUri(lastWritten) : lastWritten.getUri();
            ViewUtils.attachData(intent, uri);
        }
        // The result reuses the progress notification's id; id 7 with text "Done" reads "#7:
        // Done".
        NotificationHelper.cancel(results);
        java.lang.Object notification = NotificationHelper.create(AppContext.context,
                failed ? DrawableIds.notification_task_failed : DrawableIds.notification_task_done,
                "", title, "#" + results + ":  " + bodyText, null, true, false, failed,
                android.app.PendingIntent.getActivity(AppContext.context, results, intent, ViewUtils.pendingIntentFlags(1073741824)), 0, true, true, "CH_COMMON");
        NotificationHelper.post(results, notification);
    }

    public final synchronized void shutdown() {
        try {
            if (executor != null) {
                // shutdownNow interrupts running work and drops queued work; any error is only
                // logged.
                executor.shutdownNow();
            }
        } catch (Throwable ignored) {
            AppLog.errorTagged("QueueHelper", "Shutdown error!");
        }
    }

    public final void updateProgress(android.content.Context context, ArchiveSource task) {
        if (task == null) {
            return;
        }
        if (task.isActive()) {
            return;
        }
        if (task.notification == null) {
            return;
        }
        int percentage = 0;
        if (task.total > 0) {
            // Integer percent: 512 of 2048 processed gives 25, and with no total it stays 0.
            percentage = (int) ((task.processed * 100) / task.total);
        }
        long now = java.lang.System.currentTimeMillis();
        // Refresh the notification at most once per second
        if (lastProgressTime + 1000 >= now) {
            // Because the check uses >=, exactly 1000 ms after the last refresh still counts as
            // too early.
            return;
        }
        lastProgressTime = now;
        // Caps the values above 100 that appear once processed exceeds total.
        if (percentage > 100) {
            percentage = 100;
        }
        try {
            if (NotificationHelper.isBuilder(task.notification)) {
                // The builder is left untouched at 0%, which includes every task with no total.
                if (percentage > 0) {
                    updateNotification(context, task, percentage, task.total == 0L);
                }
            } else if (((android.app.Notification) task.notification).contentView != null) {
                // The pause button shows only for pausable tasks (0 is View.VISIBLE).
                if (task.pausable) {
                    ((android.app.Notification) task.notification).contentView.setViewVisibility(ResourceIds2.notification_pause_resume, 0);
                } else {
                    ((android.app.Notification) task.notification).contentView.setViewVisibility(ResourceIds2.notification_pause_resume, 8);
                }

                // The text shows at least 1% while the bar runs indeterminate at 0%, so a task
                // just started reads "1%" with a moving bar.
                int normalized = Math.max(1, percentage);
                ((android.app.Notification) task.notification).contentView.setProgressBar(ResourceIds2.notification_progress, 100, percentage,
                        percentage == 0 || task.total == 0L);
                ((android.app.Notification) task.notification).contentView.setTextViewText(ResourceIds2.notification_percent, normalized + "%");
            } else {
                AppLog.debugTagged("QueueHelper", "contentView is null, why?!!");
            }
        } catch (Throwable error) {
            AppLog.errorTagged("QueueHelper", StringUtils2.describe(error));
        }
        // Posted even when a step above threw, since the catch only logs.
        NotificationHelper.post(task.id, task.notification);
    }

    public static void updateNotification(android.content.Context context, ArchiveSource task, int percentage, boolean showIndeterminate) {
        int operationType = task.operationType;
        int notificationId = task.id;
        java.lang.String progressValue = ProgressFormatter.formatProgress(task.processed, task.total, false, task.updatesTargets);
        long total = task.total;
        long progress = task.processed;
        // A percent is appended only while processed does not exceed total, clamped to at least 1:
        // 300 of 1200 appends " 25%", and 0 of 0 appends " 1%".
        if (total >= progress) {
            int progressPercent;
            if (total > 0) {
                progressPercent = (int) ((progress * 100) / total);
            } else {
                progressPercent = 0;
            }
            if (progressPercent > 100) {
                progressPercent = 99;
            } else if (progressPercent < 1) {
                progressPercent = 1;
            }
            progressValue = new StringBuilder(progressValue).append(" ").append(progressPercent).append("%").toString();
        }
        java.lang.Object builder = task.notification;
        java.lang.String title = new StringBuilder("#").append(notificationId).append("  ").append(task.progressText).toString();
        // The title is "#", the id, two spaces and progressText; the cast assumes the builder
        // path.
        if (FeatureFlags.supportsBuilderTitle()) {
            ((android.app.Notification.Builder) builder).setContentTitle(title);
        }
        NotificationHelper.setContentText(task.notification, new StringBuilder(progressValue).append("  ").append(task.statusText).toString());

        boolean currentPaused = task.pausable;
        // Count the actions already attached to the builder
        int existingActions = 0;
        try {
            // Counts attached actions by reading the builder's private mActions list by
            // reflection; if that fails, the count stays 0, so actions are set again.
            java.lang.Object rawActions = FeatureFlags.getFieldValue(task.notification, "mActions");
            if (rawActions != null) {
                existingActions = ((java.util.List) rawActions).size();
            } else {
                existingActions = 0;
            }
        } catch (Throwable ignored) {
        }
        // Actions are rebuilt only when the count differs: stop alone for a non-pausable task,
        // pause/resume plus stop for a pausable one. Because only the count is compared, a change
        // of task.waiting alone does not refresh the icon here; resumeTask does that.
        if (!currentPaused && existingActions != 1) {
            NotificationHelper.setActions(task.notification, makeStopAction(context, notificationId));
        } else if (currentPaused && existingActions != 2) {
            // task.waiting picks the resume action for a paused task.
            NotificationHelper.setActions(task.notification, makePauseResumeAction(context, notificationId, task.waiting), makeStopAction(context, notificationId));
        }
        // The scale is 0 to 100; a failure is logged with the values that were tried.
        try {
            ((android.app.Notification.Builder) task.notification).setProgress(100, percentage, showIndeterminate);
        } catch (Throwable err) {
            AppLog.errorTagged("QueueHelper", "Percent:" + percentage + ", " + showIndeterminate + " > " + StringUtils2.describe(err));
        }
    }

    public OperationQueue() {
        this.pendingCount = new AtomicInteger(0);
        this.queue = Collections.synchronizedList(new ArrayList());
        this.futures = Collections.synchronizedSet(new HashSet());
        AppSettings preferences = AppImpl.preferences;
        // Parsed from the stored string once and cached on the preferences object, so later
        // instances skip the store.
        Integer poolSize = preferences.operationPoolSize;
        if (poolSize == null) {
            int defaultSize;
            if (FeatureFlags.allowsLargerPool()) {
                defaultSize = 3;
            } else {
                defaultSize = 2;
            }
            // The stored key is spelled "operation_poll_size"; the default is passed both to
            // parseInt and as the store's fallback string.
            poolSize = AppContext.parseInt(defaultSize, preferences.store.getString("operation_poll_size", "" + defaultSize));
            preferences.operationPoolSize = poolSize;
        }
        this.pollSize = poolSize;
    }
}
