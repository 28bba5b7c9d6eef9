package libs;

import android.app.PendingIntent;
import android.content.Context;

/**
 * The notifications of running tasks, keyed by task id; the work is {@link NotificationHelper}'s.
 */
public final class TaskIds {

    private TaskIds() {
    }

    /** Removes the notification of task {@code id}. */
    public static void cancel(int id) {
        NotificationHelper.cancel(id);
    }

    /** A notification builder; same as {@link NotificationHelper#create}. */
    public static Object create(Context context, int smallIcon, CharSequence ticker, CharSequence title,
            CharSequence text, CharSequence subText, boolean autoCancel, boolean ongoing, boolean showWhen,
            PendingIntent contentIntent, int layoutId, boolean onlyAlertOnce, boolean customView, String channelId) {
        return NotificationHelper.create(context, smallIcon, ticker, title, text, subText, autoCancel, ongoing,
                showWhen, contentIntent, layoutId, onlyAlertOnce, customView, channelId);
    }

    /** Posts {@code notification} as the notification of task {@code id}. */
    public static void show(int id, Object notification) {
        NotificationHelper.post(id, notification);
    }

    /** Adds the actions (buttons) to a notification builder; a notification without actions keeps none. */
    public static void addActions(Object notification, BufferSource... actions) {
        if (!NotificationHelper.isBuilder(notification)) {
            return;
        }
        for (BufferSource action : actions) {
            ((android.app.Notification.Builder) notification).addAction(action.toAction());
        }
    }

    /** Tells the user that task {@code id} ran: its notification shows the operation finished. */
    public static void notifyTask(int id) {
        Context context = AppContext.context;
        NotificationHelper.showNotification(context, null, LocalizedStrings.get(StringResourceIds.operation_finished),
                LocalizedStrings.get(StringResourceIds.done), true, false, DrawableIds.notification_task, id, true);
    }
}
