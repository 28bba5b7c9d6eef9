package libs;

import android.app.Notification;
import android.widget.RemoteViews;

/** Builder calls of the player notification that only newer platforms have. */
public final class NotificationBuilders {

    private NotificationBuilders() {
    }

    /** Sets the expanded (big) view of the notification (API 24 and later). */
    public static void setCustomBigContentView(Notification.Builder builder, RemoteViews views) {
        builder.setCustomBigContentView(views);
    }
}
