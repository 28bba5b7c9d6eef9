package libs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Builds, posts, updates and cancels the app's notifications. A notification under way is held
 * as an Object: a Notification.Builder (API 11 and later) until it is posted.
 */
public final class NotificationHelper {

    /** The system notification service. */
    public static NotificationManager getManager() {
        return (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManager manager() { return getManager(); }

    /** Removes the notification with the id. */
    public static void cancel(int id) {
        getManager().cancel(id);
    }

    public static void cancelNotification(int id) { cancel(id); }

    /** Whether the notification under way is a builder (not a finished Notification). */
    public static boolean isBuilder(Object notification) {
        return notification instanceof Notification.Builder;
    }

    public static boolean supportsActions(Object notification) { return isBuilder(notification); }

    /** Adds the buttons, in order, to a notification that is still a Notification.Builder. */
    public static void addActions(Object notification, BufferSource... actions) {
        BufferSource.addTo(notification, actions);
    }

    public static void addAction(Object notification, BufferSource action) { addActions(notification, action); }

    /**
     * Replaces the buttons of a notification that is still a Notification.Builder with these,
     * in order (null ones left out); before API 24 they are added.
     */
    public static void setActions(Object notification, BufferSource... actions) {
        if (!isBuilder(notification) || actions == null) {
            return;
        }
        java.util.ArrayList<Notification.Action> list = new java.util.ArrayList<>();
        for (BufferSource action : actions) {
            if (action != null) {
                list.add(action.toAction());
            }
        }
        if (Build.VERSION.SDK_INT >= 24) {
            ((Notification.Builder) notification).setActions(list.toArray(new Notification.Action[0]));
        } else {
            // Before API 24 a builder's buttons can only be added to.
            for (Notification.Action action : list) {
                ((Notification.Builder) notification).addAction(action);
            }
        }
    }

    /** Makes sure the channel exists (API 26 and later), named after its id. */
    private static void ensureChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(channelId) == null) {
                nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
            }
        }
    }

    /**
     * A notification builder: small icon, ticker, title, text and sub text (null ones left
     * out), autoCancel, ongoing, showWhen, the intent opened by a tap, the layout of a custom
     * content view (0 for none), onlyAlertOnce, whether that layout is used as the content
     * view, and the channel (API 26 and later).
     */
    public static Object build(Context context, int smallIcon, CharSequence ticker, CharSequence title, CharSequence text,
                               CharSequence subText, boolean autoCancel, boolean ongoing, boolean showWhen,
                               PendingIntent contentIntent, int layoutId, boolean onlyAlertOnce, boolean customView,
                               String channelId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            ensureChannel(context, channelId);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIcon);
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (text != null) {
            builder.setContentText(text);
        }
        if (subText != null) {
            builder.setSubText(subText);
        }
        builder.setAutoCancel(autoCancel);
        builder.setOngoing(ongoing);
        builder.setShowWhen(showWhen);
        builder.setOnlyAlertOnce(onlyAlertOnce);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (customView && layoutId != 0) {
            builder.setContent(new RemoteViews(context.getPackageName(), layoutId));
        }
        return builder;
    }

    public static Object create(Context context, int smallIcon, CharSequence ticker, CharSequence title, CharSequence text, CharSequence subText, boolean autoCancel, boolean ongoing, boolean showWhen, PendingIntent contentIntent, int layoutId, boolean onlyAlertOnce, boolean customView, String channelId) { return build(context, smallIcon, ticker, title, text, subText, autoCancel, ongoing, showWhen, contentIntent, layoutId, onlyAlertOnce, customView, channelId); }
    public static Object createBuilder(Context context, int smallIcon, CharSequence ticker, CharSequence title, CharSequence text, CharSequence subText, boolean autoCancel, boolean ongoing, boolean showWhen, PendingIntent contentIntent, int layoutId, boolean onlyAlertOnce, boolean customView, String channelId) { return build(context, smallIcon, ticker, title, text, subText, autoCancel, ongoing, showWhen, contentIntent, layoutId, onlyAlertOnce, customView, channelId); }
    public static Object buildNotification(Context context, int smallIcon, CharSequence ticker, CharSequence title, CharSequence text, CharSequence subText, boolean autoCancel, boolean ongoing, boolean showWhen, PendingIntent contentIntent, int layoutId, boolean onlyAlertOnce, boolean customView, String channelId) { return build(context, smallIcon, ticker, title, text, subText, autoCancel, ongoing, showWhen, contentIntent, layoutId, onlyAlertOnce, customView, channelId); }

    /** A builder on the common channel, without a sub text. */
    public static Object create(Context context, int smallIcon, CharSequence ticker, CharSequence title, CharSequence text,
                                boolean autoCancel, boolean ongoing, boolean showWhen, PendingIntent contentIntent,
                                int layoutId, boolean onlyAlertOnce, boolean customView) {
        return build(context, smallIcon, ticker, title, text, null, autoCancel, ongoing, showWhen, contentIntent,
                layoutId, onlyAlertOnce, customView, "CH_COMMON");
    }

    /** The finished notification of a builder, or the notification itself. */
    private static Notification toNotification(Object notification) {
        return notification instanceof Notification.Builder ? ((Notification.Builder) notification).build()
                : (Notification) notification;
    }

    /** Posts (or replaces) the notification with the id. */
    public static void post(int id, Object notification) {
        getManager().notify(id, toNotification(notification));
    }

    public static void update(int id, Object notification) { post(id, notification); }

    /**
     * Puts the service in the foreground with the notification; a non-zero type is the
     * foreground service type (API 29 and later).
     */
    public static void showForeground(Service service, int id, Object notification, int type) {
        Notification n = toNotification(notification);
        if (type != 0 && Build.VERSION.SDK_INT >= 29) {
            service.startForeground(id, n, type);
        } else {
            service.startForeground(id, n);
        }
    }

    public static void show(Service service, int id, Object notification, int type) { showForeground(service, id, notification, type); }
    public static void startForeground(Service service, int id, Object notification, int type) { showForeground(service, id, notification, type); }
    public static void startForeground(Service service, int id, Object notification) { showForeground(service, id, notification, 0); }

    /** Puts a service in the foreground with the notification; any other context posts it. */
    public static void postNotification(Context context, int id, Object notification, int type) {
        if (context instanceof Service) {
            showForeground((Service) context, id, notification, type);
        } else {
            post(id, notification);
        }
    }

    /**
     * Posts a plain notification on the common channel: the intent (or none), title, text,
     * autoCancel, ongoing, small icon, id and onlyAlertOnce.
     */
    public static void showNotification(Context context, PendingIntent intent, CharSequence title, CharSequence text,
                                        boolean autoCancel, boolean ongoing, int smallIcon, int id, boolean onlyAlertOnce) {
        post(id, build(context, smallIcon, title, title, text, null, autoCancel, ongoing, true, intent, 0,
                onlyAlertOnce, false, "CH_COMMON"));
    }

    public static void show(Context context, PendingIntent intent, CharSequence title, CharSequence text, boolean autoCancel, boolean ongoing, int smallIcon, int id, boolean onlyAlertOnce) { showNotification(context, intent, title, text, autoCancel, ongoing, smallIcon, id, onlyAlertOnce); }
    public static void showProgress(Context context, PendingIntent intent, CharSequence title, CharSequence text, boolean autoCancel, boolean ongoing, int smallIcon, int id, boolean onlyAlertOnce) { showNotification(context, intent, title, text, autoCancel, ongoing, smallIcon, id, onlyAlertOnce); }

    /** Posts a finished operation's notification; a tap starts the intent's activity. */
    public static void showDone(Context context, Intent intent, CharSequence title, CharSequence text, boolean autoCancel,
                                boolean ongoing, int smallIcon, int id, boolean onlyAlertOnce) {
        PendingIntent pending = intent == null ? null : PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        showNotification(context, pending, title, text, autoCancel, ongoing, smallIcon, id, onlyAlertOnce);
    }

    /** Sets the text of a notification under way. */
    public static void setContentText(Object notification, CharSequence text) {
        if (notification instanceof Notification.Builder) {
            ((Notification.Builder) notification).setContentText(text);
        }
    }

    public static void setText(Object notification, CharSequence text) { setContentText(notification, text); }

    /** Sets the ticker of a notification under way. */
    public static void setTicker(Object notification, CharSequence ticker) {
        if (notification instanceof Notification.Builder) {
            ((Notification.Builder) notification).setTicker(ticker);
        }
    }

    /** Registers the receiver with the API 33 export flags. */
    public static Intent registerReceiverApi33(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }

    /** Registers the receiver with the flags API 26 knows (visible to instant apps). */
    public static Intent registerReceiverApi26(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return context.registerReceiver(receiver, filter, null, null, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
    }
}
