package libs;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Builds, fills and posts the server widgets' notifications on the server channel. */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    /**
     * A notification builder on the server channel: small icon, ticker, title, text, sub text,
     * autoCancel, ongoing, showWhen, the intent of a tap and onlyAlertOnce.
     */
    public static Object createNotification(Context context, int smallIcon, CharSequence ticker, CharSequence title,
                                            CharSequence text, CharSequence subText, boolean autoCancel, boolean ongoing,
                                            boolean showWhen, PendingIntent contentIntent, boolean onlyAlertOnce) {
        return NotificationHelper.build(context, smallIcon, ticker, title, text, subText, autoCancel, ongoing, showWhen,
                contentIntent, 0, onlyAlertOnce, false, "CH_SERVER");
    }

    /** Adds the buttons in order. */
    public static void addAction(Object notification, BufferSource... actions) {
        BufferSource.addTo(notification, actions);
    }

    public static void setContentTitle(Object notification, CharSequence title) {
        if (notification instanceof Notification.Builder) {
            ((Notification.Builder) notification).setContentTitle(title);
        }
    }

    public static void setContentText(Object notification, CharSequence text) {
        NotificationHelper.setContentText(notification, text);
    }

    /** Posts (or replaces) the notification under the id. */
    public static void notifyById(Context context, int id, Object notification) {
        NotificationHelper.post(id, notification);
    }
}
