package libs;

import android.app.PendingIntent;

/** A notification button of the server and streaming services; see {@link BufferSource}. */
public class NotificationAction extends BufferSource {

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        super(icon, title, intent, (byte) 9);
    }
}
