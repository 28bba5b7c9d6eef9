package libs;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Posting and cancelling the app's notifications; see {@link NotificationHelper}.
 */
public final class Notifications {

    private Notifications() {
    }

    /** Removes the notification with the id. */
    public static void cancel(int id) {
        NotificationHelper.cancel(id);
    }

    /** Posts the notification (a builder or a Notification) under the id. */
    public static void show(int id, java.lang.Object notification) {
        NotificationHelper.post(id, notification);
    }

    /** A notification builder on the channel; see {@link NotificationHelper#build}. */
    public static java.lang.Object build(Context context, int smallIcon, CharSequence ticker, CharSequence title,
            CharSequence text, CharSequence subText, boolean autoCancel, boolean ongoing, boolean showWhen,
            PendingIntent contentIntent, int layoutId, boolean onlyAlertOnce, boolean customView, java.lang.String channelId) {
        return NotificationHelper.build(context, smallIcon, ticker, title, text, subText, autoCancel, ongoing, showWhen,
                contentIntent, layoutId, onlyAlertOnce, customView, channelId);
    }
}
